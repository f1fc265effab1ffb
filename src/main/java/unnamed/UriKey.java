package unnamed;

import android.net.Uri;

import com.google.android.gms.common.internal.Objects;

/**
 * Wraps a Uri so that equality and hash code are based on it.
 */
public final class UriKey {
    public final Uri uri;

    public UriKey(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object obj) {
        // This check also rejects null. Two keys wrapping null URIs count as equal.
        if (!(obj instanceof UriKey)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        return Objects.equal(((UriKey) obj).uri, this.uri);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.uri);
    }
}
