/*
 * Captures an owner, a flag, a Uri and two strings, so that run can later pass them to the static
 * yv0.a in the order owner, flag, uri, firstString, secondString.
 */
package unnamed;

import android.net.Uri;

public final class UriTask implements Runnable {
    public final yv0 owner;
    public final Uri uri;
    public final String firstString;
    public final String secondString;
    public final boolean flag;

    /**
     * The constructor takes flag before uri, matching the argument order run uses.
     */
    public UriTask(yv0 owner, boolean flag, Uri uri, String firstString, String secondString) {
        this.owner = owner;
        this.flag = flag;
        this.uri = uri;
        this.firstString = firstString;
        this.secondString = secondString;
    }

    @Override
    public final void run() {
        yv0.a(this.owner, this.flag, this.uri, this.firstString, this.secondString);
    }
}
