/*
 * Maps a string through an optional table of replacements and otherwise returns it unchanged. The
 * table is read once from a class-path properties resource into a static field. normalize, decode
 * and encode all call the same lookup, so all three give the same result for the same input.
 */
package unnamed;

import java.io.InputStream;
import java.util.Properties;

/**
 * Hands hidden string values on unchanged. The only exception: a value listed in the class-path
 * resource hidden-values.properties (present only in tests and the start) is replaced by the value
 * given there. Without that resource every value passes through as it is. Nothing is decoded.
 */
public class StringNormalizer {
    public static final String TAG = "StringNormalizer";
    public static final String HIDDEN_VALUES_RESOURCE = "hidden-values.properties";
    public static Properties hiddenValues;

    /**
     * Synchronized so that concurrent first calls load the resource only once. The Properties
     * object is stored even when the resource is missing or fails to load, so there is never a
     * second attempt.
     */
    public static synchronized Properties getHiddenValues() {
        if (hiddenValues == null) {
            Properties properties = new Properties();
            try (InputStream in = StringNormalizer.class.getClassLoader().getResourceAsStream(HIDDEN_VALUES_RESOURCE)) {
                // A missing resource leaves the table empty, and every lookup then returns its
                // input.
                if (in != null) {
                    properties.load(in);
                }
            } catch (Exception e) {
                Logger.logError(TAG, "getHiddenValues() Exception: " + e.getMessage());
            }
            hiddenValues = properties;
        }
        return hiddenValues;
    }

    public static String lookup(String value) {
        if (value == null) {
            return null;
        }
        // getProperty returns its second argument when the key is absent, so a value with no entry
        // comes back unchanged.
        return getHiddenValues().getProperty(value, value);
    }

    public static String normalize(String value) {
        return lookup(value);
    }

    public static String decode(String value) {
        return lookup(value);
    }

    public static String encode(String value) {
        return lookup(value);
    }
}
