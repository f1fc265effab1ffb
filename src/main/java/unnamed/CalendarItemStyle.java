/*
 * Reads a calendar item style resource into fixed colors, a stroke width, a shape model and
 * insets, then turns them into the background of a TextView. create reads every attribute from one
 * TypedArray, recycles it and passes the values to the constructor. applyToView builds two shape
 * drawables from the same shape model and, on Lollipop and newer, joins them in a ripple. It wraps
 * the result in an inset drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.widget.TextView;

/** Contains attributes that affects calendar items styling, e.g specific colors and insets. */
public final class CalendarItemStyle {

  public final ColorStateList textColor;
  public final ColorStateList fillColor;
  public final ColorStateList strokeColor;
  public final int strokeWidth;
  public final ShapeAppearanceModel shapeAppearanceModel;
  /**
   * Holds the caller's Rect object itself, so the final modifier fixes the reference but not its
   * four edges.
   */
  public final Rect insets;

  /**
   * Takes fill color before text color, which is the reverse of the field order, so callers must
   * match this parameter order.
   */
  public CalendarItemStyle(
      ColorStateList fillColor,
      ColorStateList textColor,
      ColorStateList strokeColor,
      int strokeWidth,
      ShapeAppearanceModel shapeAppearanceModel,
      Rect insets) {
    // Each edge is handed to Preconditions.c before anything is stored; a null insets fails here
    // with a NullPointerException when its fields are read.
    Preconditions.c(insets.left);
    Preconditions.c(insets.top);
    Preconditions.c(insets.right);
    Preconditions.c(insets.bottom);

    this.insets = insets;
    this.textColor = textColor;
    this.fillColor = fillColor;
    this.strokeColor = strokeColor;
    this.strokeWidth = strokeWidth;
    this.shapeAppearanceModel = shapeAppearanceModel;
  }

  public static CalendarItemStyle create(Context context, int itemResourceId) {
    // A style id of 0 is passed with its message to Preconditions.a before any attribute is read.
    Preconditions.a(
        itemResourceId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
    TypedArray styleAttributes =
        context.obtainStyledAttributes(itemResourceId, R.styleable.MaterialCalendarItem);
    // getDimensionPixelOffset truncates to whole pixels and yields 0 when the style leaves an
    // inset unset, so a missing edge means no inset on that side.
    int insetLeft =
        styleAttributes.getDimensionPixelOffset(
            R.styleable.MaterialCalendarItem_android_insetLeft, 0);
    int insetTop =
        styleAttributes.getDimensionPixelOffset(
            R.styleable.MaterialCalendarItem_android_insetTop, 0);
    int insetRight =
        styleAttributes.getDimensionPixelOffset(
            R.styleable.MaterialCalendarItem_android_insetRight, 0);
    int insetBottom =
        styleAttributes.getDimensionPixelOffset(
            R.styleable.MaterialCalendarItem_android_insetBottom, 0);
    Rect insets = new Rect(insetLeft, insetTop, insetRight, insetBottom);
    ColorStateList fillColor =
        MaterialResources.b(
            context, styleAttributes, R.styleable.MaterialCalendarItem_itemFillColor);
    ColorStateList textColor =
        MaterialResources.b(
            context, styleAttributes, R.styleable.MaterialCalendarItem_itemTextColor);
    ColorStateList strokeColor =
        MaterialResources.b(
            context, styleAttributes, R.styleable.MaterialCalendarItem_itemStrokeColor);
    // getDimensionPixelSize rounds instead of truncating and turns any non-zero size into at least
    // one pixel, so 0.4px becomes a 1px stroke where an offset would give 0.
    int strokeWidth =
        styleAttributes.getDimensionPixelSize(
            R.styleable.MaterialCalendarItem_itemStrokeWidth, 0);
    // Both shape ids default to 0 when the style does not set them, and both are passed on
    // together.
    int shapeAppearanceResId =
        styleAttributes.getResourceId(
            R.styleable.MaterialCalendarItem_itemShapeAppearance,
            0);
    int shapeAppearanceOverlayResId =
        styleAttributes.getResourceId(
            R.styleable.MaterialCalendarItem_itemShapeAppearanceOverlay,
            0);
    ShapeAppearanceModel itemShape =
        ShapeAppearanceModel.b(
                context,
                shapeAppearanceResId,
                shapeAppearanceOverlayResId)
            .m();
    // Must stay after the last attribute read, because a recycled TypedArray can no longer be
    // read.
    styleAttributes.recycle();

    return new CalendarItemStyle(
        fillColor, textColor, strokeColor, strokeWidth, itemShape, insets);
  }

  public int getBottomInset() {
    return insets.bottom;
  }

  public int getTopInset() {
    return insets.top;
  }

  /**
   * Applies the styling options from this CalendarItemStyle to the specified TextView.
   */
  public void applyToView(TextView textView) {
    // The mask needs its own drawable with the same shape but no fill or stroke, so the ripple is
    // clipped to the item's outline.
    MaterialShapeDrawable textViewBackground = new MaterialShapeDrawable();
    MaterialShapeDrawable textViewMask = new MaterialShapeDrawable();

    textViewBackground.e(shapeAppearanceModel);
    textViewMask.e(shapeAppearanceModel);

    textViewBackground.R(fillColor);
    textViewBackground.X(strokeWidth, strokeColor);
    textView.setTextColor(this.textColor);

    // On API 21 and later the ripple uses the text color at alpha 30 of 255, about 12 percent,
    // which needs a non-null textColor; older versions get the plain background.
    Drawable ripple =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? new RippleDrawable(textColor.withAlpha(30), textViewBackground, textViewMask)
            : (Drawable) textViewBackground;

    // Shrinks the drawn area inside the view's bounds, so with insetTop 4 the background starts 4
    // pixels below the view's top.
    InsetDrawable insetDrawable =
        new InsetDrawable(ripple, insets.left, insets.top, insets.right, insets.bottom);
    ViewCompat.o0(textView, insetDrawable);
  }
}
