/*
 * Builds a short, upper-case display form of a vendor name in three passes: map to allowed
 * characters, drop company suffix words, squeeze the spaces. For example "Foo & Bar GmbH" becomes
 * "FOO & BAR".
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shortens vendor names for display: company suffixes and punctuation go, the rest is upper case,
 * e.g. "Cisco Systems, Inc." becomes "CISCO SYSTEMS".
 */
public class TextCleaner {
    /**
     * Whole words only, so "CO" does not match inside "COMPANY", but a listed word is removed
     * wherever it appears, not only at the end.
     */
    public static final Pattern SUFFIXES = Pattern.compile(
            "\\b(INC|CORP|CORPORATION|CO|LTD|LIMITED|LLC|GMBH|AG|SA|BV|PLC|INCORPORATED|COMPANY)\\b");

    public static String clean(String name) {
        // Upper-casing comes first, so the character class and the suffix pattern only need
        // capitals. Dots and commas become spaces, which lets "INC." match as the word INC. A null
        // name throws NullPointerException.
        String result = name.toUpperCase(Locale.US).replaceAll("[^A-Z0-9 &\\-]", " ");
        result = SUFFIXES.matcher(result).replaceAll(" ");
        // Collapses the runs of spaces left by the two replacements, for example "FOO & BAR  "
        // becomes "FOO & BAR".
        return result.trim().replaceAll(" +", " ");
    }
}
