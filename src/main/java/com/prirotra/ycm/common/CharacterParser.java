/*
 * Maps each Chinese character to the lowercase initial of its pinyin. It encodes the character in
 * GB2312 and finds which code range the result falls in, since the ranges follow the pronunciation
 * order of the first-level characters. getSelling applies this to every character and keeps any
 * character it cannot map. It is used through the single instance from getInstance.
 */
package com.prirotra.ycm.common;

import java.nio.charset.Charset;

/**
 * 汉字转拼音（用于按A-Z排序的列表）：GB2312一级汉字按拼音排列，按其编码区间取得每个汉字的拼音首字母；
 * 非汉字原样保留
 */
public class CharacterParser {

	/** 各拼音首字母在GB2312一级汉字中的起始编码（I、U、V没有汉字） */
	private static final int[] SECTION_START = {
		0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
		0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
		0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
	/** 一级汉字的最后一个编码 */
	private static final int SECTION_END = 0xD7F9;
	/**
	 * Parallel to SECTION_START: the range starting at SECTION_START[i] maps to LETTERS[i].
	 */
	private static final char[] LETTERS = {
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
		'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
		'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static CharacterParser characterParser = new CharacterParser();

	private Charset gb2312;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		try {
			// If the platform lacks GB2312, the parser still works and returns input unchanged.
			gb2312 = Charset.forName("GB2312");
		} catch (Exception e) {
			gb2312 = null;
		}
	}

	/**
	 * 取得单个汉字的拼音首字母
	 * @return 首字母；不是一级汉字时返回0
	 */
	private char convert(char ch) {
		// ASCII characters are never converted.
		if (gb2312 == null || ch < 0x80) {
			return 0;
		}
		byte[] bytes = String.valueOf(ch).getBytes(gb2312);
		if (bytes.length != 2) {
			return 0;
		}
		// Joins the two bytes into one code, high byte first.
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		if (code < SECTION_START[0] || code > SECTION_END) {
			return 0;
		}
		// Scanning down from the last start finds the highest start not above code, which is the
		// range that contains it.
		for (int i = SECTION_START.length - 1; i >= 0; i--) {
			if (code >= SECTION_START[i]) {
				return LETTERS[i];
			}
		}
		return 0;
	}

	/**
	 * 将字符串中的汉字转换为拼音（每个汉字取其首字母），其他字符保留
	 * @param chs 字符串
	 * @return 转换结果
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char ch = chs.charAt(i);
			char letter = convert(ch);
			// Characters outside the first-level range, or with no mapping, are appended as they
			// are.
			buffer.append(letter != 0 ? letter : ch);
		}
		return buffer.toString();
	}
}
