/*
 * Joins a text and a number into one string, as text + number does.
 */
package util;

public final class StringUtil {
    private StringUtil() {
    }

    public static String concat(String text, long number) {
        return text + number;
    }
}
