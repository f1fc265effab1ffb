package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Base for action bar views. Holds the menu view and presenter, the content height, and the
 * visibility fade shared by subclasses.
 */
public abstract class AbstractActionBarView extends ViewGroup {
  public ActionMenuView mMenuView;
  public ActionMenuPresenter mActionMenuPresenter;
  public int mContentHeight;

  public ViewAnimatorCompat currentAnimator;
  public final VisibilityAnimListener animListener = new VisibilityAnimListener();

  public boolean touchHandled, hoverHandled;

  public final Context popupContext;

  public AbstractActionBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AbstractActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    final TypedValue outValue = new TypedValue();
    // Popups use the theme's actionBarPopupTheme when it resolves to a non-zero resource;
    // otherwise they use this view's own context.
    if (context.getTheme()
        .resolveAttribute(Attr.actionBarPopupTheme, outValue, true)
        && outValue.resourceId != 0) {
      popupContext = new ContextThemeWrapper(context, outValue.resourceId);
    } else {
      popupContext = context;
    }
  }

  /**
   * Returns the width left after the child and the spacing, never below 0. Example: 100 available,
   * a child 60 wide and spacing 10 give 30; a child 95 wide gives 0.
   */
  public int measureChildWidth(View child, int availableWidth, int childSpecHeight,
      int spacing) {
    child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), childSpecHeight);

    availableWidth -= child.getMeasuredWidth();
    availableWidth -= spacing;

    return Math.max(0, availableWidth);
  }

  /**
   * In right-to-left layouts offsets grow leftward, so the spacing is subtracted.
   */
  public static int computeOffset(int startOffset, int spacing, boolean isRtl) {
    return isRtl ? startOffset - spacing : startOffset + spacing;
  }

  /**
   * Utility method to position a child vertically centered in the
   * ActionBarView.
   *
   * @param child Child to position
   * @param x x coordinate to place this child
   * @param y Top of the content area
   * @param contentHeight Height of the content area
   * @param reverse true to place to the left of x, false to the right
   * @return Width used by the laid out child, negative when reversed
   */
  public int layoutChild(View child, int x, int y, int contentHeight, boolean reverse) {
    final int childWidth = child.getMeasuredWidth();
    final int childHeight = child.getMeasuredHeight();
    // Integer division rounds the centering down: content 48 and child 21 give a top of y + 13.
    final int childTop = y + (contentHeight - childHeight) / 2;

    if (reverse) {
      child.layout(x - childWidth, childTop, x, childTop + childHeight);
    } else {
      child.layout(x, childTop, x + childWidth, childTop + childHeight);
    }

    return reverse ? -childWidth : childWidth;
  }

  public void setContentHeight(int height) {
    mContentHeight = height;
    requestLayout();
  }

  @Override
  public void setVisibility(int visibility) {
    // Only a real change cancels the running fade, so setting the current value leaves an
    // animation alone.
    if (visibility != getVisibility()) {
      if (currentAnimator != null) {
        currentAnimator.cancel2();
      }
      super.setVisibility(visibility);
    }
  }

  public ViewAnimatorCompat animateVisibility(int visibility, long duration) {
    if (currentAnimator != null) {
      currentAnimator.cancel2();
    }

    // Fading in from hidden starts at alpha 0, so the fade begins from transparent.
    if (visibility == View.VISIBLE) {
      if (getVisibility() != View.VISIBLE) {
        setAlpha(0f);
      }

      ViewAnimatorCompat anim =
          ViewAnimationUtil.animate(this).setAlpha(1f);
      anim.setDuration2(duration);
      // The single listener is reused. withAnimator records this animator as current and the
      // visibility to apply at the end.
      anim.setListener2(this.animListener.withAnimator(anim, visibility));
      return anim;
    }

    ViewAnimatorCompat anim =
        ViewAnimationUtil.animate(this).setAlpha(0f);
    anim.setDuration2(duration);
    anim.setListener2(this.animListener.withAnimator(anim, visibility));
    return anim;

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Action bar can change size on configuration changes.
    // Reread the desired height from the theme-specified style.
    final TypedArray a = getContext()
        .obtainStyledAttributes(null, Styleable.ActionBar, Attr.actionBarStyle, 0);
    // A missing height resolves to 0.
    setContentHeight(a.getLayoutDimension(Styleable.ActionBar_height, 0));
    a.recycle();

    if (mActionMenuPresenter != null) {
      mActionMenuPresenter.onConfigurationChanged(newConfig);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    final int action = ev.getActionMasked();

    // Reset touch handled state
    if (action == MotionEvent.ACTION_DOWN) {
      touchHandled = false;
    }

    if (!touchHandled) {
      // Try forwarding touch events if we've not yet handled one
      boolean handled = super.onTouchEvent(ev);
      if (action == MotionEvent.ACTION_DOWN && !handled) {
        // Record touch handled state if a child didn't handle
        touchHandled = true;
      }
    }

    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      // Reset touch handled flag
      touchHandled = false;
    }

    // Always consumed, so touches on the bar never reach views beneath it.
    return true;
  }

  @Override
  public boolean onHoverEvent(MotionEvent ev) {
    final int action = ev.getActionMasked();

    // Reset hover state
    if (action == MotionEvent.ACTION_HOVER_ENTER) {
      hoverHandled = false;
    }

    if (!hoverHandled) {
      // Try forwarding hover events if we've not yet handled one
      boolean handled = super.onHoverEvent(ev);
      if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
        hoverHandled = true;
      }
    }

    if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
      // Reset hover state
      hoverHandled = false;
    }

    // Hover is always consumed for the same reason.
    return true;
  }

  /**
   * Visibility is applied through the superclass so it does not cancel currentAnimator again.
   */
  public class VisibilityAnimListener implements ViewPropertyAnimatorListener {
    public int visibilityTarget;
    public boolean canceled = false;

    public VisibilityAnimListener withAnimator(ViewAnimatorCompat animation, int visibility) {
      currentAnimator = animation;
      this.visibilityTarget = visibility;
      return this;
    }

    @Override
    public void onAnimationEnd(View view) {
      // A cancelled fade leaves visibility as it is.
      if (canceled) {
        return;
      }

      currentAnimator = null;
      AbstractActionBarView.super.setVisibility(visibilityTarget);
    }

    @Override
    public void onAnimationCancel(View view) {
      canceled = true;
    }

    @Override
    public void onAnimationStart(View view) {
      // The view must be visible for a fade-out to show. canceled is cleared because the listener
      // object is reused.
      AbstractActionBarView.super.setVisibility(View.VISIBLE);
      canceled = false;
    }
  }
}
