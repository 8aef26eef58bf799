package com.eltevel.tvc.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The IP file served at ipdata/committee_ipdata: one range a line, as
 * "beginIp endIp countryId cityId" separated by tabs, the addresses dotted. Other lines are
 * skipped.
 */
public class IpArea {

	/**
	 * Keyed by range start, so floorEntry finds the last range starting at or below an address. A
	 * later line with the same start replaces the earlier one.
	 */
	private final TreeMap<Long, Region> regions = new TreeMap<Long, Region>();

	/** Reads the whole file and closes the reader. */
	public IpArea(BufferedReader reader) throws IOException {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// Lines without exactly four tab-separated fields, such as blank lines, are
				// skipped.
				if (fields.length == 4) {
					Region region = new Region(IPAnalyzer.convertToValue(fields[0].trim()), IPAnalyzer.convertToValue(fields[1].trim()),
							fields[2].trim(), fields[3].trim());
					regions.put(region.begin, region);
				}
			}
		} finally {
			reader.close();
		}
	}

	/** The region whose range holds ip, or null. */
	public Region getRegion(String ip) {
		long value = IPAnalyzer.convertToValue(ip);
		Map.Entry<Long, Region> entry = regions.floorEntry(value);
		// A negative value is the -1 convertToValue gives for an unparseable IP. An end below the
		// value means the IP falls in a gap after the floor range. Both ends are inclusive.
		if (value < 0 || entry == null || entry.getValue().end < value) {
			return null;
		}
		return entry.getValue();
	}

	public static class Region {
		private final long begin;
		private final long end;
		private final String countryId;
		private final String cityId;

		Region(long begin, long end, String countryId, String cityId) {
			this.begin = begin;
			this.end = end;
			this.countryId = countryId;
			this.cityId = cityId;
		}

		public String getCountryId() {
			return countryId;
		}

		public String getCityId() {
			return cityId;
		}
	}
}
