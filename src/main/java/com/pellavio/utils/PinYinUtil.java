/*
 * Turns Chinese text into toneless lowercase pinyin with pinyin4j, one character at a time.
 */
package com.pellavio.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音。
 */
public class PinYinUtil {

    /**
     * 汉字换成不带声调的拼音（多音字取第一个读音），其他字符原样保留，例如 "张三a吕" 得 "zhangsanalv"。
     */
    public static String getPingYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // Characters are handled one char at a time; pinyin4j gives no reading for letters, digits
        // or half of a surrogate pair, so those are appended as they are and a pair ends up
        // rebuilt in order.
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Only thrown for WITH_TONE_MARK without WITH_U_UNICODE, which is not used here.
            }
            // A null or empty array means the char is not a Han character pinyin4j knows, so it is
            // kept unchanged.
            if (pinyins != null && pinyins.length > 0) {
                // Readings are joined with no separator.
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
