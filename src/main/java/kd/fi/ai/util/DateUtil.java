/*
 * Turns yyyy-MM-dd text into a Date at midnight in the JVM's default time zone; text that doesn't
 * parse becomes an IllegalArgumentException that keeps the ParseException as its cause.
 */
package kd.fi.ai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Parses yyyy-MM-dd text; null or empty text gives null.
     */
    public static Date getShortDateFromStr(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date is not yyyy-MM-dd: " + text, e);
        }
    }
}
