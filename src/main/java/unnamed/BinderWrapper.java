/*
 * Wraps an IBinder so that two wrappers are equal, and share a hash code, exactly when their
 * binders are equal, which lets them serve as hash keys.
 */
package unnamed;

import android.os.IBinder;

public class BinderWrapper implements BinderHolder {

    public final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof BinderWrapper) && ((BinderWrapper)obj).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
