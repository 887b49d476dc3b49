/*
 * Turns a timestamp text into a Chinese time-ago phrase by comparing its fields with the current
 * local time from year down to second, where the first differing field sets the unit. Month gaps
 * are counted in days through cumulativeDays.
 */
package com.lorrazo.weixun.msgview;

import android.text.format.Time;

public final class TimeAgoFormatter{
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss". A missing value or space gives null, a missing field throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
	 * Returns null when the first differing field is later than now, or when the time equals now
	 * to the second.
	 */
	public static String formatTimeAgo(String time)// 传入一个字符串，字符串形如：2012-07-11 16:52:07
	{
		if (time == null || time.split(" ").length < 2)
			return null;

		Time now = new Time(); // 现在的时间，用Time类

		String ret = null;

		now.set(System.currentTimeMillis());

		int now_y = now.year;

		int now_m = now.month + 1;

		int now_d = now.monthDay;

		int now_h = now.hour;

		int now_min = now.minute;

		int now_s = now.second;

		String time_d = time.split(" ")[0];
		String time_t = time.split(" ")[1];

		String time1[] = time_d.split("-");

		String time2[] = time_t.split(":");

		if (now_y != Integer.parseInt(time1[0])) // 年份不一致

		{

			// An earlier year gives whole years and ignores month and day, e.g. three years back
			// gives 3年前.
			if (now_y >= Integer.parseInt(time1[0]))

				ret = (now_y - Integer.parseInt(time1[0])) + "年前";

		}

		else if (now_m != Integer.parseInt(time1[1])) // 月份不一致

		{

			// Same year, earlier month: the gap is a day-of-year difference, e.g. now month 3 day
			// 5, post month 2 day 20 gives x=59+5=64, t=31+20=51, so 13天前 in a year not divisible
			// by 4.
			if (now_m >= Integer.parseInt(time1[1]))

			{
				int t, x;

				// The extra day is added only when the year divides by 4 and the span crosses the
				// end of February (now after February, post in January or February); the example
				// above then gives 14天前.
				if (Integer.parseInt(time1[0]) % 4 != 0
						|| (now_m <= 2 || Integer.parseInt(time1[1]) > 2)) // 非闰年，或未跨过2月

				{

					x = cumulativeDays(now_m - 1) + now_d;

					t = cumulativeDays(Integer.parseInt(time1[1]) - 1)
							+ Integer.parseInt(time1[2]);

				} else // 闰年且跨过2月，多算一天

				{

					x = cumulativeDays(now_m - 1) + now_d + 1;

					t = cumulativeDays(Integer.parseInt(time1[1]) - 1)
							+ Integer.parseInt(time1[2]);

				}

				ret = x - t + "天前";

			}

		}

		else if (now_d != Integer.parseInt(time1[2])) // 日不等

		{

			if (now_d >= Integer.parseInt(time1[2]))

				ret = now_d - Integer.parseInt(time1[2]) == 1 ? "昨天" : now_d
						- Integer.parseInt(time1[2]) + "天前";

		}

		else if (now_h != Integer.parseInt(time2[0])) // 时不等

		{

			if (now_h >= Integer.parseInt(time2[0]))

			{

				// Two or more hours back gives N小时前; exactly one hour back splits on the minutes
				// below.
				if (now_h - Integer.parseInt(time2[0]) > 1) // 大于1小时

					ret = now_h - Integer.parseInt(time2[0]) + "小时前"; // 可以显示X小时前

				else
				// 小于2个小时

				{
					if (now_min >= Integer.parseInt(time2[1])
							&& now_h - Integer.parseInt(time2[0]) == 1) // 跨了1个小时

					{

						ret = now_h - Integer.parseInt(time2[0]) + "小时前"; // 认为是X小时前

					}

					else if (now_min < Integer.parseInt(time2[1])
							&& now_h - Integer.parseInt(time2[0]) == 1) // 真没到1小时

					{

						// Less than a full hour across the boundary: 14:50 seen at 15:10 gives
						// 10+60-50 = 20分钟前.
						ret = (now_min + 60 - Integer.parseInt(time2[1]))
								+ "分钟前";

					}

				}

			}

		}

		else if (now_min != Integer.parseInt(time2[1])) // 分不等

		{
			// Unlike the branches above, a later minute or second gives 刚刚 rather than null.
			ret = now_min >= Integer.parseInt(time2[1]) ? now_min
					- Integer.parseInt(time2[1]) + "分钟前" : "刚刚";

		}

		else if (now_s != Integer.parseInt(time2[2])) // 秒不等

		{
			ret = now_s >= Integer.parseInt(time2[2]) ? now_s
					- Integer.parseInt(time2[2]) + "秒前" : "刚刚";
		}

		return ret;

	}

	/**
	 * Days in months 1 to m of a 365-day year, e.g. 5 gives 151 and 12 gives 365; 0 or less gives
	 * 0.
	 */
	private static int cumulativeDays(int m)

	{
		int m_d = 0;

		if (m == 1)
			m_d = 31;

		else if (m == 2)
			m_d = 59;

		else if (m >= 3 && m < 8)

			m_d = (m - 2) % 2 == 1 ? ((m - 2) / 2 + 1) * 31 + ((m - 2) / 2)
					* 30 + 59 : (m - 2) / 2 * 31 + ((m - 2) / 2) * 30 + 59;

		else if (m >= 8)

			m_d = (m - 7) % 2 == 1 ? ((m - 7) / 2 + 1) * 31 + ((m - 7) / 2)
					* 30 + 212 : 31 * ((m - 7) / 2) + 30 * ((m - 7) / 2) + 212; // 减2是算到2月的总数，小于2则没有２月，直接-1即可。减7是算到7月的总数，小于7则没有七月，直接-1即可。

		return m_d;

	}
}
