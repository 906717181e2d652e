/*
 * Turns text into search keys made of pinyin initials. toPinyinKeys writes each character's
 * reading initials (comma separated, uppercase, no tone), or the character itself, with a space
 * after each. splitToMaps turns each space-separated term into a map of those alternatives, and
 * combinePinyin joins every choice across characters into comma-separated keys. A first character
 * with initials Z or C followed by one with Q gives "ZQ,CQ", in Hashtable order.
 */
package com.ixbeno.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    HanyuPinyinOutputFormat pinyinFormat;

    public PinyinUtils() {
        pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }


    /**
     * Repeated alternatives for one character collapse to a single key whose value counts them;
     * combinePinyin reads only the keys.
     */
    private List<Map<String, Integer>> splitToMaps(String pyStr) {
        List<Map<String, Integer>> maps = new ArrayList<Map<String, Integer>>();
        String[] terms = pyStr.split(" ");
        for (String term : terms) {
            String keys[] = term.split(",");
            Map<String, Integer> map = new Hashtable<String, Integer>();
            for (String key : keys) {
                Integer value = map.get(key);
                if (value == null) {
                    map.put(key, new Integer(1));
                } else {
                    map.remove(key);
                    map.put(key, new Integer(value + 1));
                }
            }
            maps.add(map);
        }
        return maps;
    }

    // Builds every combination of the per-character initials, comma separated.
    private String combinePinyin(List<Map<String, Integer>> maps) {
        String ret = "";

        Map<String, Integer> pyW = null;

        // The key set grows as the product of the alternatives per character, so three characters
        // with two initials each give eight keys.
        for (int i = 0; i < maps.size(); i++) {
            Map<String, Integer> preWords = new Hashtable<String, Integer>();
            Map<String, Integer> currentWord = maps.get(i);

            if (pyW == null) {
                for (String word : currentWord.keySet()) {
                    preWords.put(word, new Integer(1));
                }
            } else {
                for (String preW : pyW.keySet()) {
                    for (String curW : currentWord.keySet()) {
                        preWords.put(preW + curW, new Integer(1));
                    }
                }
            }

            if (preWords.size() > 0) {
                if (pyW != null) {
                    pyW.clear();
                }
                pyW = preWords;
            }
        }

        if (pyW != null) {
            for (String word : pyW.keySet()) {
                ret += word + ",";
            }
        }
        // Strips the trailing comma. An empty text yields a single empty key, so the result is "".
        return ret.length() > 0 ? ret.substring(0, ret.length() - 1) : ret;
    }

    public String toPinyinKeys(String text) {
        StringBuffer sb = new StringBuffer();
        char src[] = text.toCharArray();
        for (int i = 0; i < src.length; i++) {
            // Characters at or below 0x80 are copied as they are. When the lookup returns null,
            // only the space is added, leaving an empty term that contributes nothing to the
            // combined keys.
            if (src[i] > 0x80) {
                try {
                    String[] pinyin =
                            PinyinHelper.toHanyuPinyinStringArray(src[i], pinyinFormat);
                    if (pinyin != null) {
                        for (int j = 0; j < pinyin.length; j++) {
                            sb.append(pinyin[j].charAt(0));
                            if (j != pinyin.length - 1) {
                                sb.append(",");
                            }
                        }
                    }

                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(src[i]);
            }
            // The space ends each character's term so that splitToMaps can split on it; a space in
            // the text itself likewise becomes an empty term.
            sb.append(" ");
        }
        String pinyin = sb.toString();
        List<Map<String, Integer>> maps = splitToMaps(pinyin);
        return combinePinyin(maps);
    }
}
