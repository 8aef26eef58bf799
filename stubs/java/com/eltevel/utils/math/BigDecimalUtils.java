package com.eltevel.utils.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the maker's decimal helpers, which cannot be had here. A zero whole or divisor
 * gives zero instead of throwing.
 */
public class BigDecimalUtils {

	/** part of whole as a percentage with two decimals, such as "12.50%". */
	public static String percent(int part, int whole) {
		return divide(part * 100, whole).toPlainString() + "%";
	}

	/** dividend / divisor with two decimals, rounded half up. */
	public static BigDecimal divide(long dividend, int divisor) {
		if (divisor == 0) {
			return BigDecimal.ZERO.setScale(2);
		}
		return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP);
	}
}
