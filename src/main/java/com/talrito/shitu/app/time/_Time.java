/*
 * Reads the system clock and returns it as epoch milliseconds or seconds, as six numeric date
 * fields, as a formatted date string, or as a day-of-week number or character. Each method reads
 * the clock on its own, so two calls in a row can fall on either side of a second or of midnight.
 */
package com.talrito.shitu.app.time;

import com.talrito.shitu.app.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class _Time {
    public _Time(App app) {
        // The App reference is only checked for null here and is not kept.
        if (app == null)
            throw new NullPointerException("请通过App管理类调用这个类");
    }

    /**
     * 返回毫秒级
     */
    public long time() {
        return System.currentTimeMillis();
    }

    /**
     * 返回秒级
     */
    public long time_s() {
        // Integer division truncates, so 1640311810999 ms becomes 1640311810 s.
        return time() / 1000;
    }

    /**
     * 返回[2021,12,24,10,10,10,]
     */
    public int[] getDate() {
        int[] arr = new int[6];
        // Every field is joined by a hyphen so one split gives six numbers in the order year,
        // month, day, hour, minute, second, e.g. "2021-12-24-10-10-10" becomes
        // [2021,12,24,10,10,10]; the month is 1-based here and the default time zone applies.
        String d = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis()));
        String[] s = d.split("-");
        for (int i = 0; i < arr.length; i++) {
            arr[i] = Integer.parseInt(s[i]);
        }
        return arr;
    }

    /**
     * 返回[2021-12-24 10:10:10]
     */
    public String getDateUpp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 返回这一周的第几天
     */
    public int getWeek() {
        // Calendar numbers the days from Sunday = 1 to Saturday = 7.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 返回今天周几
     */
    public String getWeekUpp() {
        String week = "";
        // Each Calendar day constant maps to one character, with Sunday mapped to "日".
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "日";
                break;
            case Calendar.MONDAY:
                week = "一";
                break;
            case Calendar.TUESDAY:
                week = "二";
                break;
            case Calendar.WEDNESDAY:
                week = "三";
                break;
            case Calendar.THURSDAY:
                week = "四";
                break;
            case Calendar.FRIDAY:
                week = "五";
                break;
            case Calendar.SATURDAY:
                week = "六";
                break;
        }
        return week;
    }
}
