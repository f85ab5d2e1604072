package com.mirivan.gamesdk.api.util;

import java.util.regex.Pattern;

/**
 * Checks of the text the user types: blank, phone number, password, user name, identity card, nickname.
 */
public class StringUtils {

	/** Null, empty or only white space. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Null or no characters. */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhonelRight(String phone) {
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	/** 6 to 16 letters, digits or underscores. */
	public static boolean isPwdRight(String pwd) {
		return pwd != null && Pattern.matches("^[A-Za-z0-9_]{6,16}$", pwd);
	}

	/** A person's real name: 2 to 15 Chinese characters, a middle dot allowed between them. */
	public static boolean isUserNameRight(String name) {
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$", name)
				&& name.length() >= 2 && name.length() <= 15;
	}

	/** An 18-character identity card number (the last may be X), or the old 15-digit one. */
	public static boolean isIdentificationRight(String card) {
		return card != null && Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", card);
	}

	/** 2 to 12 Chinese characters, letters, digits or underscores. */
	public static boolean isNicknameRight(String name) {
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,12}$", name);
	}
}
