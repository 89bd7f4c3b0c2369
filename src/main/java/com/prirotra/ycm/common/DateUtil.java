/*
 * Returns the current moment moved one day back or forward, as a Calendar or as epoch
 * milliseconds, for date picker limits.
 */
package com.prirotra.ycm.common;

import java.util.Calendar;

/**
 * 日期选择的范围：前一天（登记日期只能选到昨天）和后一天（保险起期最早为明天）
 */
public class DateUtil {

	/**
	 * @return 当前时间的前一天
	 */
	public static Calendar getSpecifiedDayBefore() {
		Calendar c = Calendar.getInstance();
		// add carries across month and year and keeps the time of day, e.g. 1 March 10:00 becomes
		// 28 or 29 February 10:00.
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c;
	}

	/**
	 * @return 当前时间的后一天
	 */
	public static Calendar getSpecifiedDayAfter() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	/**
	 * @return 前一天的毫秒数
	 */
	public static long getLongDayBefore() {
		return getSpecifiedDayBefore().getTimeInMillis();
	}

	/**
	 * @return 后一天的毫秒数
	 */
	public static long getLongDayAfter() {
		return getSpecifiedDayAfter().getTimeInMillis();
	}
}
