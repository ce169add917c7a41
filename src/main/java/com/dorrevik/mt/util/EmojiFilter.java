/*
 * Reports a string as containing emoji when any single UTF-16 char is a surrogate half or falls in
 * a fixed set of symbol ranges, so every character outside the Basic Multilingual Plane counts.
 */
package com.dorrevik.mt.util;

/** 表情字符过滤 */
public class EmojiFilter {

    /**
     * 判断字符串中是否含有表情字符
     * @return true 含有表情
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // Checks one char at a time and returns on the first match.
            if (isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** 普通文字（非表情）返回 false；代理对、符号区和变体选择符视为表情 */
    private static boolean isEmojiCharacter(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2190 && c <= 0x21FF)
                || (c >= 0x2300 && c <= 0x23FF)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2900 && c <= 0x297F)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D || c == 0x20E3
                || c == 0x3030 || c == 0x303D || c == 0x3297 || c == 0x3299
                || c == 0x00A9 || c == 0x00AE || c == 0x2122;
    }
}
