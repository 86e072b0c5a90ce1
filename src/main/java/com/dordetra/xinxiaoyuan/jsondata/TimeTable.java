/*
 * One parsed timetable cell. There are eight cells per row, so index 9 is row 9/8 = 1, column 9%8
 * = 1, the Monday of the second row.
 */
package com.dordetra.xinxiaoyuan.jsondata;

/**
 * One cell of the timetable, read row by row: a time label, then Monday to Sunday.
 */
public class TimeTable {
    private String lesson; // 课程名称

    public String getLesson() {
        return lesson;
    }

    public TimeTable(String lesson) {
        this.lesson = lesson;
    }

    public TimeTable() {
    }
}
