package com.syvolin.car.camera.utils;

import java.util.regex.Pattern;

/**
 * Format checks of the account fields.
 */
public class RegExpUtils {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // Mainland China mobile numbers: 11 digits starting with 1.
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // 6 to 20 visible characters without spaces.
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean checkPhoneNumber(String number) {
        return number != null && PHONE.matcher(number.trim()).matches();
    }

    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
