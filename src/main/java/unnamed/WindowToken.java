/*
 * Wraps a view's WindowId so that two tokens are equal, and hash alike, exactly when their
 * WindowIds are equal.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

public class WindowToken implements BinderHolder {

    public final WindowId windowId;

    public WindowToken(View view) {
        this.windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof WindowToken) && ((WindowToken) other).windowId.equals(this.windowId);
    }

    @Override
    public int hashCode() {
        return this.windowId.hashCode();
    }
}
