/*
 * Turns Chinese text into lowercase, toneless pinyin through pinyin4j. It uses one eagerly created
 * instance whose output format is set once in the private constructor and reused for every call.
 */
package com.cynolia.letterlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），非汉字原样保留
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();
    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, ü is written as v, so a character read lü comes out as lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 整段文字的拼音，多音字取第一个读音
     */
    public String getSpelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            String[] pinyins = null;
            try {
                // pinyin4j gives null for characters it has no reading for, such as Latin letters
                // or digits, and the else branch keeps those as they are; for example 中a becomes
                // zhonga.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }
}
