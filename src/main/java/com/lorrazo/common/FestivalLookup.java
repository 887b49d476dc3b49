package com.lorrazo.common;

/**
 * Festival names of solar (Gregorian) and lunar dates; "" when the day has none.
 */
public final class FestivalLookup {
	private static final String[] SOLAR = { "0101元旦", "0214情人节", "0308妇女节", "0312植树节", "0401愚人节",
			"0501劳动节", "0504青年节", "0601儿童节", "0701建党节", "0801建军节", "0910教师节", "1001国庆节", "1225圣诞节" };
	private static final String[] LUNAR = { "0101春节", "0115元宵节", "0505端午节", "0707七夕", "0715中元节",
			"0815中秋节", "0909重阳节", "1208腊八节", "1223小年" };

	public static String getSolarFestival(int month, int day) {
		return find(SOLAR, month, day);
	}

	/**
	 * The festival of a lunar day; monthDays is the length of its month, whose last day in the twelfth
	 * month is 除夕 (the 29th or the 30th). A leap month (negative) has none.
	 */
	public static String getLunarFestival(int lMonth, int lDay, int monthDays) {
		// Checked before the table; the last day of month 12 is 29 or 30, which never clashes with
		// 1223.
		if (lMonth == 12 && lDay == monthDays)
			return "除夕";
		return find(LUNAR, lMonth, lDay);
	}

	private static String find(String[] table, int month, int day) {
		// Zero-padded so that month 1, day 5 gives "0105"; a leap month -4 gives "-405", which
		// starts no entry.
		String key = String.format("%02d%02d", month, day);
		for (String entry : table) {
			if (entry.startsWith(key))
				return entry.substring(4);
		}
		return "";
	}
}
