/*
 * Strips whitespace from strings.
 */
package com.dordetra.xinxiaoyuan.utils;

public class StringUtils {

    /**
     * 去掉空格、制表符和换行；null stays null.
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return null;
        }
        // \s already covers tabs, carriage returns and newlines, so every whitespace character is
        // removed; " a\tb\n" gives "ab".
        return str.replaceAll("\\s*|\t|\r|\n", "");
    }
}
