/*
 * Converts between date strings, Date objects and groups of EditText fields using a fixed set of
 * SimpleDateFormat patterns held in static fields. Incoming strings go through getDate, which
 * tries the patterns from most to least detailed, and each getter reformats the result into one
 * output pattern. String getters return an empty string for null or empty input, and Date getters
 * return one when formatting throws.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.text.TextUtils;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormat {

    /**
     * Every call shares these formatters, which use the default locale and time zone.
     */
    private static final SimpleDateFormat FORMAT_HM = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat FORMAT_YMD = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat FORMAT_YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat FORMAT_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Z writes the offset in the +0800 style, and getNow outputs this pattern.
     */
    private static final SimpleDateFormat FORMAT_RFC3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final SimpleDateFormat FORMAT_RFC3339_2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final SimpleDateFormat FORMAT_D = new SimpleDateFormat("dd");
    public static String getYMD(Date date) {
        try {
            // A null date makes format throw; the exception is caught, so the caller gets an empty
            // string.
            return FORMAT_YMD.format(date);
        } catch(Exception e) {}
        return "";
    }

    public static String getYMDHm(Date date) {
        try {
            return FORMAT_YMDHM.format(date);
        } catch(Exception e) {}
        return "";
    }

    public static String getHm(Date date) {
        try {
            return FORMAT_HM.format(date);
        } catch(Exception e) {}
        return "";
    }

    public static String getHm(String date) {
        if(TextUtils.isEmpty(date)) {
            return "";
        } else {
            // getDate never returns null, so an unparseable string is formatted as the current
            // time rather than rejected.
            String result = FORMAT_HM.format(getDate(date));
            if(result != null) {
                return result;
            } else {
                return "";
            }
        }
    }

    public static String getNow() {
        Date date = new Date(System.currentTimeMillis());
        return FORMAT_RFC3339.format(date);
    }

    public static String getYMD(String date) {
        try {
            if(TextUtils.isEmpty(date)) {
                return "";
            } else {
                String result = FORMAT_YMD.format(getDate(date));
                if(result != null) {
                    return result;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getYMDhm(String date) {
        if(TextUtils.isEmpty(date)) {
            return "";
        } else {
            String result = FORMAT_YMDHM.format(getDate(date));
            if(result != null) {
                return result;
            } else {
                return "";
            }
        }
    }

    public static String getYMDhms(String date) {
        if(TextUtils.isEmpty(date)) {
            return "";
        } else {
            String result = FORMAT_YMDHMS.format(getDate(date));
            if(result != null) {
                return result;
            } else {
                return "";
            }
        }
    }


    public static String getD(String date) {
        if(TextUtils.isEmpty(date)) {
            return "";
        } else {
            String result = FORMAT_D.format(getDate(date));
            if(result != null) {
                return result;
            } else {
                return "";
            }
        }
    }
    public static Date getDate(String stringDate) {
        // The order matters because parse only needs a leading match, so FORMAT_YMD placed first
        // would accept a full date-time and drop its time. A string such as 10:30 fails every
        // earlier pattern and lands on FORMAT_HM, which gives that time on the epoch day.
        return getDate(stringDate, FORMAT_RFC3339,
                FORMAT_RFC3339_2, FORMAT_YMDHMS, FORMAT_YMDHM,
                FORMAT_YMD, FORMAT_HM);
    }

    // 依次尝试各格式解析，全部失败时返回当前时间
    private static Date getDate(String stringDate, SimpleDateFormat...
            formats) {
        for(SimpleDateFormat format : formats) {
            try {
                return format.parse(stringDate);
            } catch(Exception e) {}
        }
        // Because of this fallback, callers cannot tell a bad string from the current moment.
        return new Date();
    }

    public static String getDateFromView(EditText year,
                                         EditText month, EditText day, EditText hour,
                                         EditText minute, EditText second) {
        // The calendar starts at the current instant, so milliseconds carry over from now, though
        // FORMAT_YMDHMS does not print them.
        Calendar calendar =
                Calendar.getInstance(Locale.CHINA);
        // Calendar months are zero-based, hence the minus one. A blank or non-numeric field reads
        // as 0, and the lenient Calendar rolls it over, so day 0 becomes the last day of the
        // previous month.
        calendar.set(getIntFromView(year),
                getIntFromView(month) - 1,
                getIntFromView(day),
                getIntFromView(hour),
                getIntFromView(minute),
                getIntFromView(second));
        return FORMAT_YMDHMS.format(calendar.getTime());
    }

    public static void setViewFromDate(String stringDate,
                                       EditText year, EditText month, EditText day, EditText hour,
                                       EditText minute, EditText second) {
        Date date = getDate(stringDate);
        if(date == null) {
            return;
        }
        Calendar calendar =
                Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        setViewDate(calendar.get(Calendar.YEAR), year);
        // The month is shifted back to one-based to match what getDateFromView expects to read.
        setViewDate(calendar.get(Calendar.MONTH) + 1, month);
        setViewDate(calendar.get(Calendar.DATE), day);
        setViewDate(calendar.get(Calendar.HOUR_OF_DAY), hour);
        setViewDate(calendar.get(Calendar.MINUTE), minute);
        setViewDate(calendar.get(Calendar.SECOND), second);
    }

    private static void setViewDate(int num, EditText view) {
        if(view != null) {
            // Numbers are written without padding, so minute 5 shows as 5, not 05.
            view.setText(num + "");
        }
    }

    private static int getIntFromView(EditText view) {
        if(view == null) {
            return 0;
        } else {
            try {
                return Integer.parseInt(view.getText().toString());
            } catch(Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
