/*
 * All five methods delegate to the same StringNormalizer.lookup. As a result, encrypt and decrypt,
 * or encode and decode, give identical output for the same input.
 */
package unnamed;

/**
 * Hands protected values on unchanged: nothing is encrypted or decrypted. A value listed in the
 * class-path resource hidden-values.properties (see StringNormalizer) is replaced by the value given
 * there; without that resource every value passes through as it is.
 */
public class CryptoUtils {

    public static String encrypt(String value) {
        return StringNormalizer.lookup(value);
    }

    public static String decrypt(String value) {
        return StringNormalizer.lookup(value);
    }

    public static String encode(String value) {
        return StringNormalizer.lookup(value);
    }

    public static String decode(String value) {
        return StringNormalizer.lookup(value);
    }

    public static String normalize(String value) {
        return StringNormalizer.lookup(value);
    }
}
