/*
 * Declares a utility class whose main entry point performs no work.
 */
package com.dordetra.xinxiaoyuan.utils;

public class GreenDaoUtils {
    public static void main(String[] args) throws Exception {
    }
}
