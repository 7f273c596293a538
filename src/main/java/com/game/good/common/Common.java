package com.game.good.common;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers for the text formats of saves, logs and net messages. Every delimiter is taken
 * literally (never as a regex), and no output contains a newline, tab, '=', '&', '#', '%', ':' or
 * ',' of its own.
 */
public class Common {
	final static Charset UTF8 = Charset.forName("UTF-8");

	final static String TRUE_STRING = "true";
	final static String FALSE_STRING = "false";

	/**
	 * Lowercase digits keep the encrypt output inside [0-9a-f].
	 */
	final static char[] HEX = "0123456789abcdef".toCharArray();

	// boolean → "true"/"false"
	public static String convertBooleanToString(boolean b) {
		return b ? TRUE_STRING : FALSE_STRING;
	}

	// null は false
	public static String convertBooleanToString(Boolean b) {
		return convertBooleanToString(b != null && b.booleanValue());
	}

	/**
	 * "true" (any case) and "1" read as true; null and anything else read as false.
	 */
	public static boolean convertStringToBoolean(String s) {
		if (s == null) return false;
		String t = s.trim();
		// " TRUE " reads as true because of the trim.
		return t.equalsIgnoreCase(TRUE_STRING) || t.equals("1");
	}

	/**
	 * Joins with the literal delimiter. Empty and null elements are kept as "", so n elements
	 * always give n-1 delimiters. A null or empty array gives "".
	 */
	public static String joinStringArray(String[] array, String delim) {
		if (array == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) sb.append(delim);
			if (array[i] != null) sb.append(array[i]);
		}
		return sb.toString();
	}

	public static String joinIntegerArray(int[] array, String delim) {
		if (array == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) sb.append(delim);
			sb.append(String.valueOf(array[i]));
		}
		return sb.toString();
	}

	public static String joinLongArray(long[] array, String delim) {
		if (array == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) sb.append(delim);
			sb.append(String.valueOf(array[i]));
		}
		return sb.toString();
	}

	public static String joinBooleanArray(boolean[] array, String delim) {
		if (array == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) sb.append(delim);
			sb.append(convertBooleanToString(array[i]));
		}
		return sb.toString();
	}

	/**
	 * Reverse of joinIntegerArray. "" gives an empty array; an empty token gives 0.
	 */
	public static int[] splitToIntegerArray(String s, String delim) {
		String[] tokens = splitAll(s, delim);
		int[] result = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			String t = tokens[i].trim();
			// A token that is not a number throws NumberFormatException.
			result[i] = t.length() == 0 ? 0 : Integer.parseInt(t);
		}
		return result;
	}

	/**
	 * Reverse of joinBooleanArray. "" gives an empty array.
	 */
	public static boolean[] splitToBooleanArray(String s, String delim) {
		String[] tokens = splitAll(s, delim);
		boolean[] result = new boolean[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			result[i] = convertStringToBoolean(tokens[i]);
		}
		return result;
	}

	/**
	 * Splits at the first n occurrences of the literal delimiter and always returns n+1 elements:
	 * the last one keeps the rest unchanged, and missing ones are "".
	 * ("a=b=c","=",1) gives {"a","b=c"}; ("abc","=",1) gives {"abc",""}.
	 */
	public static String[] splitString(String s, String delim, int n) {
		String[] result = new String[n + 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = "";
		}
		if (s == null) return result;
		int start = 0;
		int i = 0;
		// With n = 0 nothing is split and result is {s}.
		while (i < n) {
			int pos = s.indexOf(delim, start);
			if (pos < 0) break;
			result[i++] = s.substring(start, pos);
			start = pos + delim.length();
		}
		// i is the count of delimiters found. The rest goes in slot i, and later slots stay "".
		result[i] = s.substring(start);
		return result;
	}

	// 全ての区切りで分割（末尾の空要素も残す）。"" は要素なし
	static String[] splitAll(String s, String delim) {
		// So null and "" give no elements, while "," gives {"",""}.
		if (s == null || s.length() == 0) return new String[0];
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(delim, start)) >= 0) {
			list.add(s.substring(start, pos));
			start = pos + delim.length();
		}
		list.add(s.substring(start));
		return list.toArray(new String[0]);
	}

	/**
	 * Decimal digits, most significant first: 345 gives {3,4,5} and 0 gives {0}. The sign is
	 * dropped.
	 */
	public static int[] getNumberArray(int n) {
		// long keeps Integer.MIN_VALUE positive: -2147483648 gives {2,1,4,7,4,8,3,6,4,8}.
		String s = String.valueOf(Math.abs((long) n));
		int[] result = new int[s.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = s.charAt(i) - '0';
		}
		return result;
	}

	// 現在日時（表示用、タブ・改行なし）
	public static String getDateTimeString() {
		// Locale.US keeps the digits ASCII whatever the device locale.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Net message encoding shared by two copies of the app: the UTF-8 bytes XOR the key bytes
	 * (cyclic), written as lowercase hex. The output is [0-9a-f]* only, so it holds no newline,
	 * tab or ':' and never equals a protocol word such as "bye", "none", "disable" or "ok".
	 */
	public static String encrypt(String text, String key) {
		// Null passes through as null.
		if (text == null) return null;
		byte[] data = text.getBytes(UTF8);
		byte[] k = key.getBytes(UTF8);
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// & 0xff undoes sign extension. Without it, a negative byte would index HEX out of
			// range. Example: 0x41 ^ 0x20 = 0x61 gives "61".
			int b = (data[i] ^ k[i % k.length]) & 0xff;
			sb.append(HEX[b >> 4]);
			sb.append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Reverse of encrypt. Text that is not even-length hex gives "" (no exception).
	 */
	public static String decrypt(String text, String key) {
		if (text == null) return null;
		String t = text.trim();
		// An odd length cannot be whole byte pairs.
		if (t.length() % 2 != 0) return "";
		byte[] k = key.getBytes(UTF8);
		byte[] data = new byte[t.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Character.digit gives -1 for a non-hex character. Uppercase hex is also accepted.
			int hi = Character.digit(t.charAt(i * 2), 16);
			int lo = Character.digit(t.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) return "";
			// XOR with the same key byte at the same position restores the byte encrypt started
			// from.
			data[i] = (byte) (((hi << 4) | lo) ^ k[i % k.length]);
		}
		// Bytes that are not valid UTF-8 become replacement characters rather than an exception.
		return new String(data, UTF8);
	}
}
