/*
 * Validates a mainland resident ID number. After trimming and upper-casing, the 15-digit form is
 * checked only for a real birth date. The 18-digit form must also end with the weighted check
 * character. isValidDate applies the same date rule to both forms.
 */
package com.prirotra.ycm.common;

import java.util.Calendar;

/**
 * 身份证号码校验：15位（老号码）和18位（带ISO 7064 MOD 11-2校验码）
 */
public class IsIdCard {

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/** 余数0-10对应的校验码 */
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 校验身份证号码
	 * @param idCard 号码
	 * @return 是否有效
	 */
	public static boolean isIDCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing lets a lowercase x in the last position match 'X' in CHECK_CODES.
		String id = idCard.trim().toUpperCase();
		if (id.length() == 15) {
			if (!id.matches("\\d{15}")) {
				return false;
			}
			// 15位号码的出生日期为yyMMdd，年份为19yy
			return isValidDate(1900 + Integer.parseInt(id.substring(6, 8)),
					Integer.parseInt(id.substring(8, 10)),
					Integer.parseInt(id.substring(10, 12)));
		} else if (id.length() == 18) {
			if (!id.matches("\\d{17}[\\dX]")) {
				return false;
			}
			if (!isValidDate(Integer.parseInt(id.substring(6, 10)),
					Integer.parseInt(id.substring(10, 12)),
					Integer.parseInt(id.substring(12, 14)))) {
				return false;
			}
			// Worked case: if the weighted sum of the first 17 digits were 23, then 23 % 11 = 1
			// selects '0', so the 18th character must be '0'.
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			return CHECK_CODES[sum % 11] == id.charAt(17);
		}
		return false;
	}

	/**
	 * 出生日期必须是存在的日期，且不晚于今天、不早于1900年
	 */
	private static boolean isValidDate(int year, int month, int day) {
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields so the date sits at midnight, which lets a birth date of
		// today pass the check against the current time below.
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		// The day is checked against getActualMaximum before it is set, so an impossible day such
		// as 31 in April is rejected. Otherwise the lenient Calendar would roll it into the next
		// month; 29 February passes only in leap years.
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		return !c.after(Calendar.getInstance());
	}
}
