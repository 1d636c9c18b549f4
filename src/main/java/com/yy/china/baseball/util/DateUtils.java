/*
 * Formats and parses timestamps for display, mostly turning a server time string in the yyyy-MM-dd
 * HH:mm:ss pattern into relative Chinese labels. parseDate is the shared entry point:
 * formatFriendlyTime, getStandardTime and getHourInterval all start from it and return "Unknown"
 * when it yields null. They then pick a label by how many whole days or hours separate the time
 * from System.currentTimeMillis(). getStandardTime delegates by age to getHourInterval, getWeek or
 * getStringTrendDate, and getTimeInterval supplies the clock part for several methods. Each method
 * builds its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.yy.china.baseball.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Millisecond durations built up from one second; DAY_IN_MILLIS holds the same 86,400,000 as
     * ONE_DAY.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_WEEK = ONE_DAY * 7;
    public static final long DAY_IN_MILLIS = 86400000;
    public static final String YMD = "yyyy-MM-dd";

    /**
     * Pattern used by parseDate, getStringForTrend and getStringTrendDate; input strings must
     * match it from their first character.
     */
    public static final String default_format = "yyyy-MM-dd HH:mm:ss";

    /**
     * Log tag for the parse failures that parseDate reports.
     */
    private static final String tag = DateUtils.class.getName();

    /**
     * Current time in default_format, rendered in the device's default time zone.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    private static final String notify_format = "yyyyMMddHHmmss";

    /**
     * Current time as 14 digits with no separators, using notify_format.
     */
    public static String getNotifyStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(notify_format);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Returns null for null or blank input without trying to parse. A ParseException is logged
     * through LogMa.e and also yields null, which callers turn into "Unknown".
     */
    public static Date parseDate(String string) {
        SimpleDateFormat formatter = new SimpleDateFormat(default_format);
        Date date = null;
        if (string != null && string.trim().length() > 0) {
            try {
                date = formatter.parse(string);
            } catch (ParseException e) {
                LogMa.e(tag, e.getMessage());
            }
        }
        return date;
    }

    /**
     * 一天以内的，按 getHourInterval 返回；其余按“年-月-日”返回
     * @param serverTime
     * @return
     */
    public static String formatFriendlyTime(String serverTime) {
        Date createDate = parseDate(serverTime);
        if (createDate == null) {
            return "Unknown";
        }

        long longTime = System.currentTimeMillis();
        long createTime = createDate.getTime();

        long interval = longTime - createTime;

        // Integer division truncates toward zero, so anything less than 24 hours old gives 0, and
        // so does a time less than 24 hours in the future. For example, 30 hours ago is
        // 108,000,000 ms, which gives 1.
        long interval_day = interval / (1000 * 60 * 60 * 24);
        System.out.println("interval_day = " + interval_day);

        if (interval_day == 0) {
            return DateUtils.getHourInterval(serverTime);
        }

        SimpleDateFormat format2 = new SimpleDateFormat(YMD);
        // DateFormat.format(Object) accepts the Long millisecond value directly, so the date is
        // printed without building a new Date.
        String s = format2.format(createTime);
        return s;
    }

    /**
     * Picks a label by whole days of age, and isTime chooses between the full Chinese date plus
     * clock time and plain yyyy/MM/dd for anything older. A time a day or more in the future also
     * reaches that absolute branch because interval_day is then negative.
     */
    public static String getStandardTime(String serverTime, boolean isTime) {
        Date createDate = parseDate(serverTime);
        if (createDate == null) {
            return "Unknown";
        }

        long longTime = System.currentTimeMillis();
        long createTime = createDate.getTime();

        long interval = longTime - createTime;

        // Example: 3 days ago gives 259,200,000 / 86,400,000 = 3, which lands in the weekday
        // branch.
        long interval_day = interval / (1000 * 60 * 60 * 24);

        String time = "";

        // 0 or 1 means under 48 hours old; getHourInterval then returns "一天前" when the date is
        // two calendar days back.
        if (interval_day == 0 || interval_day == 1) {
            time = DateUtils.getHourInterval(serverTime);
        } else if (interval_day > 1 && interval_day < 7) {
            time = DateUtils.getWeek(serverTime);
        } else {
            if (isTime) {
                SimpleDateFormat format2 = new SimpleDateFormat(default_format);
                String s = format2.format(createTime);
                // Splitting the default_format text on its single space leaves HH:mm:ss in ss[1],
                // which is appended after two spaces.
                String[] ss = s.split(" ");
                time = DateUtils.getStringTrendDate(serverTime) + "  " + ss[1];
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                time = format.format(createTime);
            }
        }
        return time;
    }

    /**
     * Builds a Chinese label relative to today: time only for the same day, "昨天" plus time for
     * yesterday, month and day plus time within the same year, and the year as well otherwise.
     * Null or empty input returns an empty string.
     */
    public static String getStringForTrend(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat(default_format);
        String strDate = "";
        int month;
        int year;
        int day;
        if (!TextUtils.isEmpty(str)) {
            Calendar now = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            try {
                // If parsing fails, the exception is only printed and date keeps the current time,
                // so the result is labelled as today.
                date.setTime(sdf.parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            year = now.get(Calendar.YEAR);
            int targetYear = date.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH) + 1;
            int targetMonth = date.get(Calendar.MONTH) + 1;
            day = now.get(Calendar.DATE);
            int targetDay = date.get(Calendar.DATE);

            if (year == targetYear) {
                if (month == targetMonth) {
                    if (day == targetDay) {
                        strDate = getTimeInterval(date);
                    } else if (day == targetDay + 1) {
                        strDate = "昨天 " + getTimeInterval(date);
                    } else {
                        strDate = targetMonth + "月" + targetDay + "日 " + getTimeInterval(date);
                    }
                } else {
                    // 跨月时判断是否为昨天
                    now.add(Calendar.DATE, -1);
                    // Rolling now back one day handles month ends. Viewed on March 1, a time on
                    // the last day of February matches and shows "昨天". The year, month and day
                    // read above were captured before this change.
                    int y = now.get(Calendar.MONTH) + 1;
                    int t = now.get(Calendar.DATE);

                    if ((targetMonth == y) && (targetDay == t)) {
                        strDate = "昨天 " + getTimeInterval(date);
                    } else {
                        strDate = targetMonth + "月" + targetDay + "日 " + getTimeInterval(date);
                    }
                }
            } else {
                // Any different year, including the last day of the previous year viewed on the
                // first day of a new one, shows the full date with the year.
                strDate = targetYear + "年" + targetMonth + "月" + targetDay + "日 " + getTimeInterval(date);
            }

        }

        return strDate;

    }

    /**
     * Formats the parsed date as year, month, day and weekday, with no time. Empty input returns
     * an empty string, and a failed parse formats the current date instead.
     */
    public static String getStringTrendDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat(default_format);
        String strDate = "";
        int month;
        int year;
        if (!TextUtils.isEmpty(str)) {
            Calendar now = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            try {
                date.setTime(sdf.parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            year = date.get(Calendar.YEAR);
            month = date.get(Calendar.MONTH) + 1;
            int d = date.get(Calendar.DATE);
            // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday) and is shown as its Chinese weekday name.
            int w = date.get(Calendar.DAY_OF_WEEK);

            // Example: Wednesday is DAY_OF_WEEK 4, giving index 3 and 周三; Sunday gives index 0 and
            // 周天.
            strDate = year + "年" + month + "月" + d + "日  " + "周" + "天一二三四五六".charAt(w - 1);

        }

        return strDate;

    }

    /**
     * The prefix comes from AM_PM while the hour is read from HOUR_OF_DAY, so 14:05 renders as
     * 下午14:05 and 09:07 as 上午9:07. The minute is zero-padded to two digits.
     */
    private static String getTimeInterval(Calendar date) {
        String strTime = "";

        int ampm = date.get(Calendar.AM_PM);

        String min = String.valueOf(date.get(Calendar.MINUTE));
        if (min.length() == 1) {
            min = "0" + min;
        }
        if (ampm == Calendar.AM) {
            strTime = "上午" + date.get(Calendar.HOUR_OF_DAY) + ":" + min;
        } else {
            strTime = "下午" + date.get(Calendar.HOUR_OF_DAY) + ":" + min;
        }

        return strTime;

    }

    /**
     * Formats with a fresh SimpleDateFormat built from the given pattern, in the default time
     * zone.
     */
    public static String dateToString(Date time, String dataformat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dataformat);
        String ctime = formatter.format(time);

        return ctime;
    }

    /**
     * Zero is treated as no value and returns an empty string. The round trip through longToDate
     * does not change the text, since longToDate already truncates to the same pattern.
     */
    public static String longToString(long currentTime, String dataformat) throws ParseException {
        if (currentTime == 0) {
            return "";
        }
        Date date = longToDate(currentTime, dataformat);
        String strTime = dateToString(date, dataformat);
        return strTime;
    }

    /**
     * SimpleDateFormat.parse throws ParseException rather than returning null when the text does
     * not match the pattern.
     */
    public static Date stringToDate(String strTime, String dataformat) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(dataformat);
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }

    /**
     * Formats and then reparses with the same pattern, dropping whatever precision the pattern
     * lacks. With yyyy/MM/dd, a time in mid-afternoon comes back as midnight of that day.
     */
    public static Date longToDate(long currentTime, String dataformat) throws ParseException {
        Date dateOld = new Date(currentTime);
        String sDateTime = dateToString(dateOld, dataformat);
        Date date = stringToDate(sDateTime, dataformat);
        return date;
    }

    /**
     * Parses with the given pattern and returns epoch milliseconds; text that does not match
     * propagates the ParseException.
     */
    public static long stringToLong(String strTime, String dataformat) throws ParseException {
        Date date = stringToDate(strTime, dataformat);
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date);
            return currentTime;
        }
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Gives a relative label for times close to now. Under one hour gives minutes or "刚刚", 1 to 47
     * hours gives clock time, "昨天" or "一天前" by calendar day, and 48 or more gives "一天前". A time an
     * hour or more in the future matches no branch and returns an empty string.
     */
    public static String getHourInterval(String str) {
        Date createDate = parseDate(str);

        if (createDate == null) {
            return "Unknown";
        }

        String result = "";

        long longTime = System.currentTimeMillis();
        long createTime = createDate.getTime();

        long interval = longTime - createTime;

        // Truncating division: 90 minutes is 5,400,000 ms, giving 1 hour. Anything within one hour
        // on either side of now gives 0.
        long interval_hour = interval / (1000 * 60 * 60);
        System.out.println("interval_hour = " + interval_hour);

        if (interval_hour == 0) {
            long interval_minute = interval / (1000 * 60);
            System.out.println("interval_minute = " + interval_minute);
            // 判断之差为正负
            if (Math.abs(interval_minute) < 5) {
                result = "刚刚";
            } else {
                // Example: 30 minutes ago gives 1,800,000 / 60,000 = 30, shown as 30分钟前.
                result = interval_minute + "分钟前";
            }
            return result;
        }

        /*
         * 小于2天的，当天按时间表示，前一天显示“昨天”
         */
        if (interval_hour >= 1 && interval_hour < 48) {
            Calendar now = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            date.setTime(createDate);

            // Within this window, day of month alone identifies today and yesterday; anything
            // older is shown as "一天前".
            int day = now.get(Calendar.DATE);
            int targetDay = date.get(Calendar.DATE);
            // Yesterday is the current time minus one calendar day, so Calendar handles month
            // ends.
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);

            if (day == targetDay) {
                result = getTimeInterval(date);
            } else if (yesterday.get(Calendar.DATE) == targetDay) {
                result = "昨天";
            } else {
                result = "一天前";
            }
            return result;
        }


        if (interval_hour >= 48) {
            result = "一天前";
        }
        return result;
    }

    /**
     * 获取中国区域当前星期
     */
    public static String getCurrentWeek() {
        // Setting the time zone before reading makes DAY_OF_WEEK reflect the GMT+8 day rather than
        // the device's zone; near midnight the two can differ.
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String timeDay = String.valueOf(date.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(timeDay)) {
            timeDay = "天";
        } else if ("2".equals(timeDay)) {
            timeDay = "一";
        } else if ("3".equals(timeDay)) {
            timeDay = "二";
        } else if ("4".equals(timeDay)) {
            timeDay = "三";
        } else if ("5".equals(timeDay)) {
            timeDay = "四";
        } else if ("6".equals(timeDay)) {
            timeDay = "五";
        } else if ("7".equals(timeDay)) {
            timeDay = "六";
        }
        return "星期"+timeDay;
    }

    /**
     * Parses only the yyyy-MM-dd prefix, since parse(String) ignores trailing text such as a time
     * part. A failed parse leaves c at the current moment, so today's weekday is returned. Exactly
     * one of the seven checks matches, so week ends up as a single character.
     */
    public static String getWeek(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String week = "";
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "六";
        }
        return "星期" + week;
    }

    /**
     * 获取中国区域当前日期（月日）
     */
    public static String getCurrentMonthDay() {
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // MONTH is zero-based, hence the +1; neither month nor day is zero-padded.
        String timeMonth = String.valueOf((date.get(Calendar.MONTH) + 1));
        String timeDay = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        return timeMonth + "月" + timeDay + "日";
    }

    /**
     * Formats epoch milliseconds with default_format; both zero and a ParseException give an empty
     * string.
     */
    public static String getTime(long time) {
        try {
            return longToString(time, DateUtils.default_format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both 0 and -1 count as no value and give an empty string.
     */
    public static String getTimeyymmdd(long time) {
        if (time == 0 || time == -1) {
            return "";
        }
        try {
            return longToString(time, "yyyy/MM/dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
