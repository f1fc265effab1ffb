/*
 * Runs an accessibility action on a host node when a span of text is clicked, passing along which
 * span was clicked.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {

    public final int spanId;
    public final AccessibilityNodeInfoCompat host;
    public final int actionId;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }

    public void onClick(View widget) {
        // A fresh Bundle is built on each click, so no arguments carry over from one click to the
        // next.
        Bundle copy = new Bundle();
        copy.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        host.performAction(this.actionId, copy);
    }
}
