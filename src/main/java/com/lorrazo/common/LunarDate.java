package com.lorrazo.common;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The Chinese lunar date of a day from 1900-01-31 (lunar 1900, first month, first day) to the end of
 * lunar 2100. A leap month is given as the negative of the month it repeats: -4 is the leap fourth
 * month, so it never matches a festival of the fourth month.
 */
public class LunarDate {
	/**
	 * One value a lunar year from 1900: bits 15..4 are months 1..12 (set = 30 days, clear = 29), bits 3..0
	 * the month a leap month follows (0 = none), bit 16 the leap month's length.
	 */
	private static final int[] YEAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a4d0, 0x0d150, 0x0f252, // 2090
			0x0d520, // 2100
	};
	/**
	 * Lunar 1900, month 1, day 1. Calendar months are 0-based, so 0 is January.
	 */
	private static final long FIRST_DAY = utcMillis(1900, 0, 31);
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int year;
	private int month;
	private int day;

	public LunarDate(Calendar date) {
		// Both dates are UTC midnights built from calendar fields, so the zone and time of `date`
		// never shift the count; 1900-02-01 gives offset 1. The date must lie in the class's
		// range, since YEAR_INFO is indexed without a check.
		int offset = (int) ((utcMillis(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)) - FIRST_DAY) / 86400000L);
		int y = 1900;
		// Whole lunar years are taken off until the offset falls inside year y.
		for (int n = getYearDays(y); offset >= n; n = getYearDays(++y))
			offset -= n;
		int leap = YEAR_INFO[y - 1900] & 0xf;
		int m = 1;
		// after month "leap" comes its leap month (-leap), then month leap + 1
		for (int n = getMonthDays(y, m); offset >= n; n = getMonthDays(y, m)) {
			offset -= n;
			// With leap 4 the months run 1, 2, 3, 4, -4, 5, ...; from -4, Math.abs(-4) + 1 gives
			// 5.
			m = m == leap ? -leap : Math.abs(m) + 1;
		}
		year = y;
		month = m;
		// The offset is 0-based, the day 1-based.
		day = offset + 1;
	}

	private static long utcMillis(int year, int month, int day) {
		// Zone UTC, with no daylight saving, so every day is exactly 86400000 ms and the division
		// in the constructor is exact.
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	private static int getYearDays(int year) {
		int days = 0;
		for (int m = 1; m <= 12; m++)
			days += getMonthDays(year, m);
		int leap = YEAR_INFO[year - 1900] & 0xf;
		// A year with a leap month has 13 months.
		return leap == 0 ? days : days + getMonthDays(year, -leap);
	}

	/** Days of a month of a lunar year (29 or 30); a negative month is the leap month. */
	public static int getMonthDays(int year, int month) {
		int info = YEAR_INFO[year - 1900];
		// Month 1 reads bit 15 (0x8000), month 12 reads bit 4 (0x10), and any leap month reads bit
		// 16.
		int bit = month < 0 ? 0x10000 : 0x10000 >> month;
		return (info & bit) != 0 ? 30 : 29;
	}

	/** 初一 .. 初十, 十一 .. 二十, 廿一 .. 三十. */
	public static String getDayName(int day) {
		if (day == 20)
			return "二十";
		if (day == 30)
			return "三十";
		// 1 gives 初一, 11 gives 十一, 21 gives 廿一; 20 and 30 are handled above because the formula
		// would give 十十 and 廿十.
		return "初十廿".substring((day - 1) / 10, (day - 1) / 10 + 1) + DIGITS[(day - 1) % 10];
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/** 正月 .. 腊月, 闰四月 for a leap month. */
	public String getMonthName() {
		// Index 10 is 冬 (month 11) and 11 is 腊 (month 12); a leap month uses the name of the month
		// it repeats.
		return (month < 0 ? "闰" : "") + MONTH_NAMES[Math.abs(month) - 1] + "月";
	}

	@Override
	public String toString() {
		return getMonthName() + getDayName(day);
	}
}
