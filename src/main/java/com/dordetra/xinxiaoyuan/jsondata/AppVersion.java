/*
 * Holds the parsed version-check reply. Callers read data for the newest version's number, package
 * link, notes, forced flag and welcome images, after errormsg shows success.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

/**
 * Reply of index/index: the newest app version and the welcome pictures.
 */
public class AppVersion {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private DataBean data;

    public String getErrormsg() {
        return errormsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is a string, so it must be parsed before comparing; compared as text, "10" sorts
         * before "9".
         */
        private String versioncode; // 版本号, 大于本机 versionCode 时提示更新
        private String versionname;
        private String url; // 安装包地址
        private String description; // 更新说明
        private String must; // "1" 强制更新
        /**
         * Null when the reply has no pics key, so the welcome images need a null check.
         */
        private List<String> pics; // 欢迎页图片

        public String getVersioncode() {
            return versioncode;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public String getMust() {
            return must;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
