package com.syvolin.snssdk.common.util;

import java.util.Locale;

/**
 * Count labels with an English plural "s" when the count is above one.
 */
public class StringUtils {

    /**
     * count + " " + word, e.g. ("3", "Like") gives "3 Likes" in English.
     */
    public static String pluralityLikes(String count, String word) {
        return count + " " + plural(count, word);
    }

    /**
     * With withCount the count is put before the word as given (callers pass the separator in the
     * word), otherwise only the word is returned. The word is made plural as in pluralityLikes.
     */
    public static String pluralityWords(String count, String word, boolean withCount) {
        String text = plural(count, word);
        return withCount ? count + text : text;
    }

    private static String plural(String count, String word) {
        if (word == null) {
            return "";
        }
        if (!"en".equals(Locale.getDefault().getLanguage())) {
            return word;
        }
        long n;
        try {
            n = Long.parseLong(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            return word;
        }
        if (n > 1 && !word.endsWith("s") && !word.endsWith("S")) {
            return word + "s";
        }
        return word;
    }
}
