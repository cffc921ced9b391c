/*
 * A pinyin4j format is built on each call, then every char is converted on its own and the results
 * are appended in order.
 */
package com.melladex.dianjinshou.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写，不带声调），非汉字原样保留；用于城市排序。
 */
public class PingYinUtil {

	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, e.g. 绿 becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		try {
			for (char c : inputString.toCharArray()) {
				// A null result means the char is not Chinese, so it is kept; e.g. "北京A" becomes
				// "beijingA".
				String[] temp = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (temp != null && temp.length > 0) {
					// 多音字取第一个读音
					output.append(temp[0]);
				} else {
					output.append(c);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output.toString();
	}
}
