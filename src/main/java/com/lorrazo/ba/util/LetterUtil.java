package com.lorrazo.ba.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Initial letters of a text: a Chinese character gives the first letter of its (first) pinyin reading,
 * a Latin letter or digit stands for itself, anything else is left out. "北京" gives "BJ".
 */
public final class LetterUtil {

	public static String getLetters(String text) {
		StringBuilder letters = new StringBuilder();
		for (char c : text.toCharArray()) {
			// A character with several readings uses only its first; null means it has no Chinese
			// reading.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0)
				letters.append(pinyin[0].charAt(0));
			else if (c < 128 && Character.isLetterOrDigit(c))
				letters.append(c);
		}
		// Pinyin comes in lower case, so the whole result is upper-cased here.
		return letters.toString().toUpperCase();
	}
}
