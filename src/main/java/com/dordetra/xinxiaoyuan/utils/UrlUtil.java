/*
 * Checks a URL by opening it and falls back to the configured default avatar address when that
 * fails.
 */
package com.dordetra.xinxiaoyuan.utils;

import com.dordetra.xinxiaoyuan.constant.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UrlUtil {

    /**
     * 判断url是否可用
     *
     * @param url 要检查的地址
     * @return 可用时返回原地址，否则返回默认头像地址
     */
    public static String urlCheck(String url) {
        try {
            URL url1 = new URL(url);
            // Opening the stream is the reachability test; any exception here, including a
            // malformed address, jumps to the fallback.
            InputStream in = url1.openStream();
            try {
                // A failure while closing is ignored because the URL was already reached.
                in.close();
            } catch (IOException ignored) {
            }
        } catch (Exception e) {
            url = AppConfig.defaultHead;
        }
        return url;
    }
}
