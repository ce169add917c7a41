package com.dorrevik.mt.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 字符串校验工具类 */
public class StringUtil {
    /**电话号码的正则表达式*/
    private static final String PHONE_NUMBER_REGEX = "^1[34578][0-9]\\d{8}$";

    /**
     * 判断是否为空
     * @param str 待判断的字符串
     * @return true 为空
     */
    public static boolean isEmpty(String str){
        // Whitespace-only strings count as empty.
        return str == null || str.trim().length() <= 0;
    }

    /**验证手机号码
     * @param phoneNumber 手机号码
     *  @return true 匹配成功
     * */
    public static  boolean isPhoneNumber(String phoneNumber) {
        // Eleven digits starting with 1, the second digit in 3, 4, 5, 7 or 8.
        return matches(PHONE_NUMBER_REGEX, phoneNumber);
    }

    /**验证邮政编码
     * @param code 邮政编码
     * @return true 匹配成功
     */
    public static boolean isPostalCode(String code) {
        return matches("^\\d{5,6}$", code);
    }

    /**
     * 用正则表达式判断字符串是否匹配
     * @param regex 正则表达式
     * @param str 要校验的字符串
     * @return true 匹配成功
     */
    public static boolean matches(String regex, String str) {
        // Compiles the pattern on every call; a null str throws.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 返回Md5值
     * @param info 需要处理的信息
     * @return Md5值
     */
    public static String md5(String info) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input may hash differently across
            // devices.
            digest.update(info.getBytes());
            byte[] encryption = digest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (byte anEncryption : encryption) {
                // Pads each byte to two hex digits, e.g. 0x0A gives "0a", so the result is always
                // 32 characters.
                if (Integer.toHexString(0xFF & anEncryption).length() == 1) {
                    stringBuffer.append("0").append(Integer.toHexString(0xFF & anEncryption));
                } else{
                    stringBuffer.append(Integer.toHexString(0xFF & anEncryption));
                }
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Returns null only if MD5 is unavailable; a null info throws.
        return null;
    }
}
