/*
 * Empty subclass of the support-library FileProvider, inheriting all of its behaviour.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
