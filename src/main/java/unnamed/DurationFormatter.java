/*
 * Formats a signed millisecond count as compact text such as "+1h2m3s4ms", building it in one
 * static char array guarded by a static lock. formatDuration splits the value into days, hours,
 * minutes, seconds and milliseconds. It optionally left-pads to a minimum width, using unitLength
 * to predict the size, then writes each part with appendUnit. The print methods copy the result to
 * a PrintWriter.
 */
package unnamed;

import java.io.PrintWriter;

public final class DurationFormatter {

    public static void printDuration(long v, PrintWriter w) {
        printDurationPadded(v, w, 0);
    }

    /**
     * A zero v is treated as unset and shown as "--"; otherwise the difference from reference is
     * printed.
     */
    public static void printDelta(long v, long reference, PrintWriter w) {
        if (v == 0) {
            w.print("--");
        } else {
            printDurationPadded(v - reference, w, 0);
        }
    }

    public static void printDurationPadded(long v, PrintWriter w, int p) {
        // The lock covers both formatting and copying, since formatDuration writes into, and may
        // replace, the static buffer.
        synchronized (lock) {
            int l = formatDuration(v, p);
            w.print(new String(buffer, 0, l));
        }
    }

    public static int formatDuration(long v, int m) {

        if (buffer.length < m) {
            buffer = new char[m];
        }
        char[] t = buffer;

        // Zero prints as a bare "0", right-aligned in m columns with no sign or unit; with m of 0
        // the loop is skipped and length 1 is returned.
        if (v == 0) {
            int k = m - 1;
            int l = 0;
            while (l < k) {
                t[l++] = ' ';
            }
            t[l] = '0';
            return l + 1;
        }

        int j;
        if (v > 0) {
            j = '+';
        } else {
            j = '-';
            v = -v;
        }

        // Example: 3723004 gives 4 ms and 3723 s, then 1 hour leaving 123, then 2 minutes leaving
        // 3 seconds; unpadded this prints "+1h2m3s4ms".
        int i = (int) (v % 1000);
        int t2 = (int) Math.floor(v / 1000);
        int days = 0, hrs = 0, mins = 0, secs = 0;

        if (t2 > 86400) {
            days = t2 / 86400;
            t2 -= days * 86400;
        }
        if (t2 > 3600) {
            hrs = t2 / 3600;
            t2 -= hrs * 3600;
        }
        if (t2 > 60) {
            mins = t2 / 60;
            t2 -= mins * 60;
        }
        secs = t2;

        int pos = 0;

        // The predicted length counts one letter per unit, two for "ms", and the final +1 for the
        // sign, so the spaces bring the output up to m.
        if (m != 0) {
            int L = unitLength(days, 1, false, 0);
            L += unitLength(hrs, 1, L > 0, 2);
            L += unitLength(mins, 1, L > 0, 2);
            L += unitLength(secs, 1, L > 0, 2);
            int digits = (L > 0) ? 3 : 0;
            L += unitLength(i, 2, true, digits) + 1;

            while (L < m) {
                t[pos++] = ' ';
                L++;
            }
        }

        t[pos++] = (char) j;
        final boolean ft = m != 0;
        int s = pos;
        pos = appendUnit(t, days, 'd', pos, false, 0);
        pos = appendUnit(t, hrs, 'h', pos, pos != s, ft ? 2 : 0);
        pos = appendUnit(t, mins, 'm', pos, pos != s, ft ? 2 : 0);
        pos = appendUnit(t, secs, 's', pos, pos != s, ft ? 2 : 0);
        pos = appendUnit(t, i, 'm', pos, true, (ft && pos != s) ? 3 : 0);
        t[pos++] = 's';
        return pos;
    }

    /**
     * Writes up to three digits and then the unit letter, skipping a zero part unless always is
     * set; with always, digits forces zero-padding, e.g. 7 with digits 3 gives "007".
     */
    public static int appendUnit(char[] dst, int value, char unit, int pos, boolean always, int digits) {
        if (always || value > 0) {
            int start = pos;
            if ((always && digits >= 3) || value > 99) {
                int h = value / 100;
                dst[pos++] = (char) (h + '0');
                value -= h * 100;
            }
            if ((always && digits >= 2) || value > 9 || start != pos) {
                int t = value / 10;
                dst[pos++] = (char) (t + '0');
                value -= t * 10;
            }
            dst[pos++] = (char) (value + '0');
            dst[pos++] = unit;
        }
        return pos;
    }

    /**
     * Returns the width appendUnit would write for the same arguments, with s as the length of the
     * unit suffix.
     */
    public static int unitLength(int val, int s, boolean always, int digits) {
        if (val > 99 || (always && digits >= 3)) {
            return s + 3;
        }
        if (val > 9 || (always && digits >= 2)) {
            return s + 2;
        }
        if (always || val > 0) {
            return s + 1;
        }
        return 0;
    }

    public static final Object lock = new Object();
    public static char[] buffer = new char[24];
}
