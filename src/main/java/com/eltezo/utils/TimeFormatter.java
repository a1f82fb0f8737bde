package com.eltezo.utils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Formats whole seconds as minutes and two-digit seconds, so 185 gives "3:05".
     */
    public static String format(long seconds) {
        // Minutes are not wrapped into hours, so 3700 gives "61:40". Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
