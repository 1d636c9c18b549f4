/*
 * Checks phone numbers, passwords and e-mail addresses against precompiled regular expressions,
 * and works out an age from the birth-date digits of an identity number. Each check returns false
 * for null instead of throwing.
 */
package com.yy.china.baseball.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 字符串校验：空串、手机号、密码、邮箱，以及由身份证号算年龄。
 */
public class StringUtils {

    /** 中国大陆手机号：1 开头、第二位 3-9、共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 规范密码：6-20 位字母、数字或下划线 */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null、空串或只有空白都算空。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhone(String phone) {
        // Phone and e-mail are trimmed before matching but the password is not, so a password with
        // surrounding spaces fails.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isPwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 由 18 位（出生日期在第 7-14 位）或 15 位（第 7-12 位，年份补 19）身份证号算出周岁；号码无效时返回 0。
     */
    public static int getAgeByIdCard(String idCard) {
        if (isEmpty(idCard)) {
            return 0;
        }
        String id = idCard.trim();
        String birth;
        if (id.length() == 18) {
            // substring(6, 14) takes the eight characters after the six-character prefix, in
            // yyyyMMdd form.
            birth = id.substring(6, 14);
        } else if (id.length() == 15) {
            // A 15-character number carries a two-digit year, so "19" is put in front to give the
            // same eight-character shape.
            birth = "19" + id.substring(6, 12);
        } else {
            return 0;
        }
        int year, month, day;
        try {
            // Only text that is not a number fails here. Out-of-range values such as month 13
            // still parse and only change the birthday comparison.
            year = Integer.parseInt(birth.substring(0, 4));
            month = Integer.parseInt(birth.substring(4, 6));
            day = Integer.parseInt(birth.substring(6, 8));
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        // Example: birth month 6, day 15, and today in month 3 gives the current year minus the
        // birth year, minus 1.
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // 今年生日还没到，少算一岁
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birth year in the future would give a negative age, so the result is clamped to 0.
        return Math.max(age, 0);
    }
}
