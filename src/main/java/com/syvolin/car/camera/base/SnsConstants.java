/*
 * Names the storage keys for data from a login through another platform, such as its token,
 * profile fields and agreement state. The user fields carry an SNS_ prefix, so they differ from
 * the same-named MirrorConstants keys such as TOKEN.
 */
package com.syvolin.car.camera.base;

public class SnsConstants {
    public static final String TOKEN = "SNS_TOKEN";
    public static final String USER_ID = "SNS_USER_ID";
    public static final String USER_NAME = "SNS_USER_NAME";
    public static final String USER_EMAIL = "SNS_USER_EMAIL";
    public static final String TOKEN_SECRET = "SNS_TOKEN_SECRET";
    public static final String THIRD_PLATFORM = "THIRD_PLATFORM";
    public static final String USER_IMG = "SNS_USER_IMG";
    public static final String USER_MOBILE = "SNS_USER_MOBILE";
    public static final String AGREEMENT = "agreement";
    public static final String AGREEMENT_VERSION = "agreementversion";
    public static final String EARA = "eara";
    public static final String NEW_VERSION = "newversion";
}
