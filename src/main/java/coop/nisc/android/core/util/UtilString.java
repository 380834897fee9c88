package coop.nisc.android.core.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public final class UtilString
{
    public static final Pattern VALID_EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;

    private UtilString()
    {
    }

    public static boolean isNullOrEmpty(CharSequence text)
    {
        return text == null || text.length() == 0;
    }

    public static String emptyIfNull(String text)
    {
        return text == null ? "" : text;
    }

    public static boolean equals(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Strips leading and trailing whitespace of every kind, including non-breaking spaces, which
     * String.trim keeps. Null gives "".
     */
    public static String thoroughTrim(String text)
    {
        if (text == null)
        {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && isBlank(text.charAt(start)))
        {
            start++;
        }
        while (end > start && isBlank(text.charAt(end - 1)))
        {
            end--;
        }
        return text.substring(start, end);
    }

    private static boolean isBlank(char c)
    {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * A 10-digit number (or 11 digits with a leading 1) becomes (555) 123-4567. Any other input
     * is returned as given; null gives "".
     */
    public static String formatPhoneNumber(String number)
    {
        if (number == null)
        {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 11 && digits.charAt(0) == '1')
        {
            digits = digits.substring(1);
        }
        if (digits.length() != 10)
        {
            return number;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /**
     * Replaces the tokens {0}, {1}, ... in text with the given values, in order.
     */
    public static String replaceTokensInText(String text, String... tokens)
    {
        if (text == null)
        {
            return "";
        }
        String result = text;
        for (int i = 0; i < tokens.length; i++)
        {
            result = result.replace("{" + i + "}", emptyIfNull(tokens[i]));
        }
        return result;
    }
}
