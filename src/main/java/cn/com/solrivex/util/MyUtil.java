package cn.com.solrivex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MyUtil {

	/**
	 * Rounds half up to the given number of decimal places.
	 */
	public static double round(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 0 when the text is no integer.
	 */
	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * 0 when the text is no number.
	 */
	public static double parseDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Upper-case hex, zero-padded to width: 10 and 4 give "000A".
	 */
	public static String toHexString(int value, int width) {
		return String.format("%0" + width + "X", value);
	}

	/**
	 * Each pair of decimal digits becomes one hex byte: "0705" gives "0705", "231217" gives
	 * "170C11". Empty when the text is not pairs of digits.
	 */
	public static String toHexString(String decimalPairs) {
		StringBuffer hex = new StringBuffer();
		try {
			for (int i = 0; i < decimalPairs.length(); i += 2) {
				hex.append(toHexString(Integer.parseUnsignedInt(decimalPairs.substring(i, i + 2)), 2));
			}
		} catch (Exception ex) {
			return "";
		}
		return hex.toString();
	}

	/**
	 * The hex of a decimal number, zero-padded to width, or the fallback when the text is no number.
	 */
	public static String toHexStringValue(String decimal, String fallback, int width) {
		try {
			return toHexString(Integer.parseInt(decimal.trim()), width);
		} catch (Exception ex) {
			return fallback;
		}
	}
}
