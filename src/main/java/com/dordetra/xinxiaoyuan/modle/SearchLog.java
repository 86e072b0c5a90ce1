/*
 * Plain holder of one search-history row. The full constructor takes mph, id, type, time and
 * content in that order, and the no-argument one leaves id null and both numbers zero.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * One search history entry, local only. id is the SQLite row id: leave it null for a new entry and
 * the insert sets it. type tells which search screen wrote it (1 = notices).
 */
public class SearchLog {
    private String mph;//登录手机号
    /**
     * Boxed so null can mark an entry that has not been inserted; a primitive long would read 0
     * instead.
     */
    private Long id;
    private int type;//搜索类型
    /**
     * Milliseconds, as from System.currentTimeMillis(); storing seconds here would put the entry
     * near the start of the epoch.
     */
    private long time;//搜索时间(毫秒)
    private String content;//搜索内容

    public SearchLog(String mph, Long id, int type, long time, String content) {
        this.mph = mph;
        this.id = id;
        this.type = type;
        this.time = time;
        this.content = content;
    }

    public SearchLog() {
    }

    public String getMph() {
        return mph;
    }

    public void setMph(String mph) {
        this.mph = mph;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SearchLog{" +
                "mph='" + mph + '\'' +
                ", id=" + id +
                ", type=" + type +
                ", time=" + time +
                ", content='" + content + '\'' +
                '}';
    }
}
