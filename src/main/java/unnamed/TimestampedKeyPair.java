/*
 * Pairs a key pair with a long timestamp and exposes both keys as Base64 strings of their encoded
 * bytes. The static ...Of helpers forward to the instance getters or field. equals and hashCode
 * both use the public key, private key and timestamp, so equal instances hash alike.
 */
package unnamed;

import android.util.Base64;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.util.VisibleForTesting;

import java.security.KeyPair;

public final class TimestampedKeyPair {

    public final KeyPair keyPair;
    public final long timestamp;

    @VisibleForTesting
    public TimestampedKeyPair(KeyPair keyPair, long timestamp) {
        this.keyPair = keyPair;
        this.timestamp = timestamp;
    }

    public static String publicKeyStringOf(TimestampedKeyPair timestampedKeyPair) {
        return timestampedKeyPair.getPublicKeyString();
    }

    public static String privateKeyStringOf(TimestampedKeyPair timestampedKeyPair) {
        return timestampedKeyPair.getPrivateKeyString();
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final KeyPair getKeyPair() {
        return this.keyPair;
    }

    public static long timestampOf(TimestampedKeyPair timestampedKeyPair) {
        return timestampedKeyPair.timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TimestampedKeyPair)) {
            return false;
        }
        TimestampedKeyPair timestampedKeyPair = (TimestampedKeyPair) obj;
        // Keys are compared with their own equals and the timestamp must match exactly; any other
        // type, including null, is unequal.
        if (timestamp == timestampedKeyPair.timestamp && keyPair.getPublic().equals(timestampedKeyPair.keyPair.getPublic()) && keyPair.getPrivate().equals(timestampedKeyPair.keyPair.getPrivate())) {
            return true;
        }
        return false;
    }

    public final String getPublicKeyString() {
        // Encodes the key's getEncoded bytes with Base64 flag value 11; the private key string
        // uses the same encoding.
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), 11);
    }

    public final String getPrivateKeyString() {
        return Base64.encodeToString(keyPair.getPrivate().getEncoded(), 11);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three values that equals compares.
        return Objects.hashCode(keyPair.getPublic(), keyPair.getPrivate(), Long.valueOf(timestamp));
    }
}
