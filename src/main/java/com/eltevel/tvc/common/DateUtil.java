package com.eltevel.tvc.common;

import java.time.Instant;
import java.time.ZoneId;

public class DateUtil {

	/** The milliseconds passed since local midnight of the day that holds time (epoch ms). */
	public static long getCurrentTimeMilSecond(long time) {
		// Uses the JVM default zone. For example, 01:30 local gives 5400000.
		ZoneId zone = ZoneId.systemDefault();
		long midnight = Instant.ofEpochMilli(time).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli();
		return time - midnight;
	}
}
