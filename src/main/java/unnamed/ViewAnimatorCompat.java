/*
 * Chainable wrapper around a view's ViewPropertyAnimator that holds the view only weakly. Every
 * setter first gets the view back from the reference. If the view has been collected, the call
 * does nothing and still returns this; getDuration2 then returns 0. Below Jelly Bean, setListener2
 * stores the caller's listener as a view tag and installs a ViewAnimatorListener. That listener
 * reads the tag at each callback and also uses the startAction, endAction and layerType fields of
 * this object.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public final class ViewAnimatorCompat{

    /**
     * Run once by ViewAnimatorListener at animation start, then cleared.
     */
    public Runnable startAction = null;
    /**
     * Run once by ViewAnimatorListener at animation end, then cleared.
     */
    public Runnable endAction = null;
    /**
     * -1 means no layer type is saved; a value above -1 is reapplied to the view when the
     * animation ends.
     */
    public int layerType = -1;
    public WeakReference<View> viewRef;

    public ViewAnimatorCompat(View view) {
        // The reference does not keep the view alive, so each method has to handle a null get().
        this.viewRef = new WeakReference(view);
    }

    public ViewAnimatorCompat setDuration2(long j) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().setDuration(j);
        }
        return this;
    }

    public ViewAnimatorCompat setInterpolator2(Interpolator interpolator) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().setInterpolator(interpolator);
        }
        return this;
    }

    public ViewAnimatorCompat setListener2(final ViewPropertyAnimatorListener listener) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On Jelly Bean and later, the caller's listener is adapted directly and the view
                // tag is not used.
                applyListener(view, listener);
            } else {
                // Older platforms: keep the listener in a view tag and dispatch through ViewAnimatorListener
                view.setTag(2113929216, listener);
                applyListener(view, new ViewAnimatorListener(this));
            }
        }
        return this;
    }

    /**
     * Turns Animator callbacks into view-based ones, passing the captured view rather than the
     * animator. A null listener clears any listener already set on the animator.
     */
    public final void applyListener(final View view, final ViewPropertyAnimatorListener listener) {
        if (listener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animator) {
                    listener.onAnimationCancel(view);
                }

                public void onAnimationEnd(Animator animator) {
                    listener.onAnimationEnd(view);
                }

                public void onAnimationStart(Animator animator) {
                    listener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    public ViewAnimatorCompat setUpdateListener2(final ViewPropertyAnimatorUpdateListener listener) {
        final View view = (View) this.viewRef.get();
        // Below KitKat the whole call is ignored, including attempts to clear the update listener
        // with null.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = null;
            if (listener != null) {
                animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        listener.onAnimationUpdate(view);
                    }
                };
            }
            // A null listener leaves animatorUpdateListener null, which removes any earlier update
            // listener.
            view.animate().setUpdateListener(animatorUpdateListener);
        }
        return this;
    }

    public ViewAnimatorCompat setStartDelay2(long j) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().setStartDelay(j);
        }
        return this;
    }

    /**
     * Only queues a target value; ViewPropertyAnimator starts the animation itself on the next
     * frame, or when start2 is called.
     */
    public ViewAnimatorCompat setTranslationY(float f) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().translationY(f);
        }
        return this;
    }

    public ViewAnimatorCompat setAlpha(float f) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().alpha(f);
        }
        return this;
    }

    public void start2() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().start();
        }
    }

    /**
     * Returns 0 if the view is gone, so 0 does not prove a zero-length duration was set.
     */
    public long getDuration2() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            return view.animate().getDuration();
        }
        return 0;
    }

    public void cancel2() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    /**
     * Below Jelly Bean, sends callbacks to the listener kept in the view tag. The ended flag stops
     * a second end callback from reaching it before the next start.
     */
    public static class ViewAnimatorListener implements ViewPropertyAnimatorListener {
        public boolean ended;
        public ViewAnimatorCompat animator;

        public ViewAnimatorListener(ViewAnimatorCompat viewAnimatorCompat) {
            this.animator = viewAnimatorCompat;
        }

        @Override
        public void onAnimationCancel(View view) {
            // The tag is read on each callback, so the latest listener stored by setListener2 is
            // the one called.
            Object tag = view.getTag(2113929216);
            ViewPropertyAnimatorListener listener = null;
            if (tag instanceof ViewPropertyAnimatorListener) {
                listener = (ViewPropertyAnimatorListener) tag;
            }
            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onAnimationEnd(View view) {
            int i = this.animator.layerType;
            ViewPropertyAnimatorListener listener = null;
            // Puts back the saved layer type, then resets the field to -1 so the restore happens
            // only once.
            if (i > -1) {
                view.setLayerType(i, null);
                this.animator.layerType = -1;
            }
            // On Jelly Bean and later this always runs; below that, it runs only if no end has
            // been handled since the last start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !this.ended) {
                ViewAnimatorCompat viewAnimatorCompat = this.animator;
                Runnable runnable = viewAnimatorCompat.endAction;
                if (runnable != null) {
                    // The field is cleared before the runnable runs, so it runs once even if the
                    // runnable sets a new endAction.
                    viewAnimatorCompat.endAction = null;
                    runnable.run();
                }
                Object tag = view.getTag(2113929216);
                if (tag instanceof ViewPropertyAnimatorListener) {
                    listener = (ViewPropertyAnimatorListener) tag;
                }
                if (listener != null) {
                    listener.onAnimationEnd(view);
                }
                this.ended = true;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            // Resets the guard so that the end of this run is delivered.
            this.ended = false;
            if (this.animator.layerType > -1) {
                // Switches the view to layer type 2 for the duration of the animation, only when a
                // layer type to restore is saved.
                view.setLayerType(2, null);
            }
            ViewAnimatorCompat viewAnimatorCompat = this.animator;
            Runnable runnable = viewAnimatorCompat.startAction;
            if (runnable != null) {
                viewAnimatorCompat.startAction = null;
                runnable.run();
            }
            Object tag = view.getTag(2113929216);
            ViewPropertyAnimatorListener listener = null;
            if (tag instanceof ViewPropertyAnimatorListener) {
                listener = (ViewPropertyAnimatorListener) tag;
            }
            if (listener != null) {
                listener.onAnimationStart(view);
            }
        }
    }

}
