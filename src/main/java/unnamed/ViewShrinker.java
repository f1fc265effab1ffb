/*
 * Animates a view's layout width from its measured width down to zero and then hides it with GONE.
 * Instances are shared through a lazily created singleton.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * ShrinkView : Entity to shrink the specified view in horizontal direction
 */

public class ViewShrinker {
    public static ViewShrinker instance;
    public Context context;

    public ViewShrinker(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context from the first call only, and it is not synchronized.
     */
    public static ViewShrinker getInstance(Context context) {
        if (instance == null) {
            instance = new ViewShrinker(context);
        }

        return instance;
    }

    /**
     * A null view is ignored, and any exception while setting up the animation is printed rather
     * than thrown.
     */
    public synchronized void shrinkView(final View view, int time) {
        if (view != null) {
            try {
                // The width is captured once before animating, so each frame scales from the
                // starting width rather than the current one.
                final int width = view.getMeasuredWidth();

                // Animation class
                Animation animation = new Animation() {
                    @Override
                    public void applyTransformation(float interpolatedTime, Transformation t) {
                        // At the last frame the view is set to GONE instead of being given width
                        // 0.
                        if (interpolatedTime == 1) {
                            view.setVisibility(View.GONE);
                        } else {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // For example, a width of 300 at interpolatedTime 0.25 gives 300 - 75
                            // = 225 pixels.
                            layoutParams.width = width - (int) (width * interpolatedTime);
                            view.requestLayout();
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

                // duration grows with the view's width in dp
                animation.setDuration(((int) (width / view.getContext()
                        .getResources().getDisplayMetrics().density)) + time);

                // hiding the view
                view.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
