/*
 * Random digit strings.
 */
package com.dordetra.xinxiaoyuan.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * n random digits, e.g. "0427" for n = 4.
     */
    public static String generateNum(int n) {
        StringBuilder builder = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // Each digit is drawn on its own, so leading zeros stay and the length is n; n = 0
            // gives "".
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }
}
