/*
 * Shows a date picker, a time picker, or one after the other, and writes the chosen moment into a
 * TextView. dateTimePicKDialog builds one Calendar and seeds it from the initial string. It then
 * hands that same Calendar to the dialog callbacks, and pickTime and write change it in place, so
 * the date picked first carries into the time step. write formats the text and stores the epoch
 * milliseconds as the view's tag.
 */
package com.yy.china.baseball.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期 / 时间选择框：选定后按调用方的格式把值写进 TextView，并把这个时刻（毫秒，Long）存为它的 tag。
 */
public class DateTimePickDialogUtil {

    /** 只选时间 */
    private static final int MODE_TIME = 1;
    /** 只选日期 */
    private static final int MODE_DATE = 2;

    private final Activity activity;

    public DateTimePickDialogUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param target  写入结果的控件
     * @param mode    1 只选时间，2 只选日期，其他值先选日期再选时间
     * @param initStr 初始值，按 pattern 解析；为空或解析不了时从当前时刻开始
     * @param pattern 写入与解析用的格式，如 "yyyy-MM-dd"、"HH:mm:ss"、"yyyy-MM-dd HH:mm:ss"
     */
    public void dateTimePicKDialog(final TextView target, final int mode, String initStr, final String pattern) {
        // SimpleDateFormat uses the default locale and time zone. A pattern it cannot read throws
        // IllegalArgumentException here, before any dialog opens.
        final SimpleDateFormat format = new SimpleDateFormat(pattern);
        final Calendar calendar = Calendar.getInstance();
        if (!StringUtils.isEmpty(initStr)) {
            try {
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(format.parse(initStr));
                if (mode == MODE_TIME) {
                    // 只有时间的格式解析出来是 1970 年，只取时分秒
                    calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
                    calendar.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
                } else {
                    calendar.setTime(parsed.getTime());
                }
            } catch (ParseException e) {
                // 从当前时刻开始
            }
        }
        // Only mode 1 skips the date dialog. For example, mode 0 with "yyyy-MM-dd HH:mm:ss" opens
        // the date dialog and then the time dialog.
        if (mode == MODE_TIME) {
            pickTime(target, calendar, format);
        } else {
            new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
                // DatePickerDialog gives a zero-based month, the same as Calendar.MONTH, so it is
                // passed through unchanged.
                calendar.set(year, month, dayOfMonth);
                if (mode == MODE_DATE) {
                    // Date-only mode resets the time to midnight, so the tag is the start of the
                    // chosen day rather than whatever time the calendar held before.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    write(target, calendar, format);
                } else {
                    pickTime(target, calendar, format);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void pickTime(final TextView target, final Calendar calendar, final SimpleDateFormat format) {
        new TimePickerDialog(activity, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // The time picker has no seconds field, so seconds are zeroed. The dialog shows a
            // 24-hour clock because its last argument is true.
            calendar.set(Calendar.SECOND, 0);
            write(target, calendar, format);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    private void write(TextView target, Calendar calendar, SimpleDateFormat format) {
        // Milliseconds are zeroed so that two picks of the same minute give equal tags.
        calendar.set(Calendar.MILLISECOND, 0);
        target.setText(format.format(calendar.getTime()));
        // The tag is a boxed Long, read back as (Long) target.getTag().
        target.setTag(calendar.getTimeInMillis());
    }
}
