/*
 * Combines several TouchDelegates behind one, registered with an empty rectangle so that only the
 * children's areas matter. A down event is offered to the children in the order they were added,
 * and the first that accepts it becomes the active delegate. Move events go to that delegate; up
 * or cancel events go to it and then end the gesture. While disabled, every event is refused.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;

public class TouchDelegateGroup extends TouchDelegate {
    public static final Rect EMPTY_RECT = new Rect();

    public final ArrayList<TouchDelegate> delegates = new ArrayList<TouchDelegate>();

    public TouchDelegate activeDelegate;

    public boolean enabled;

    public TouchDelegateGroup(final View hostView) {
        super(EMPTY_RECT, hostView);
    }

    public void addDelegate(final TouchDelegate delegate) {
        delegates.add(delegate);
    }

    public void clearDelegates() {
        delegates.clear();
        // Clearing the active delegate as well keeps a gesture in progress from reaching a removed
        // child.
        activeDelegate = null;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!enabled) {
            return false;
        }

        final int action = event.getAction();
        TouchDelegate delegate = null;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < delegates.size(); ++i) {
                    final TouchDelegate next = delegates.get(i);
                    if (next.onTouchEvent(event)) {
                        activeDelegate = next;
                        return true;
                    }
                }
                return false;

            case MotionEvent.ACTION_CANCEL:
                delegate = activeDelegate;
                activeDelegate = null;
                break;

            case MotionEvent.ACTION_UP:
                delegate = activeDelegate;
                activeDelegate = null;
                break;

            case MotionEvent.ACTION_MOVE:
                delegate = activeDelegate;
                break;
        }

        // Any other action, or a move with no active delegate, leaves delegate null and returns
        // false.
        return delegate != null && delegate.onTouchEvent(event);
    }
}
