/*
 * Floating action button whose icon is a plus sign drawn in code rather than loaded from a
 * resource. The parent constructor calls readAttributes, so this override reads the plus colour
 * first and then hands over to the parent. The parent then builds its background, which calls
 * getIconDrawable here, so the colour is already set when the plus is painted.
 */
package com.welvador.aftm.customFloatingMenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import com.welvador.aftm.R;


public class AddFloatingActionButton extends FloatingActionButton {

    /**
     * Set during the parent constructor through readAttributes; it has no initializer because one
     * would run after super() returns and overwrite the colour read there.
     */
    public int plusColor;

    public AddFloatingActionButton(Context context) {
        this(context, null);
    }

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Two filled bars centred in an iconSize square. For example, icon 24, plus 14 and stroke 2
     * give halfSize 12, halfStroke 1 and offset 5, so the horizontal bar spans x 5 to 19 and y 11
     * to 13, and the vertical bar mirrors it.
     */
    @Override
    public Drawable getIconDrawable() {
        final float iconSize = getDimenPx(R.dimen.fab_icon_size);
        final float iconHalfSize = iconSize / 2;
        final float plusSize = getDimenPx(R.dimen.fab_plus_icon_size);
        final float plusHalfStroke = getDimenPx(R.dimen.fab_plus_icon_stroke) / 2;
        final float plusOffset = (iconSize - plusSize) / 2;
        Shape plusShape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {

                canvas.drawRect(plusOffset, iconHalfSize - plusHalfStroke, iconSize - plusOffset, iconHalfSize + plusHalfStroke, paint);
                canvas.drawRect(iconHalfSize - plusHalfStroke, plusOffset, iconHalfSize + plusHalfStroke, iconSize - plusOffset, paint);
            }
        };
        ShapeDrawable plusDrawable = new ShapeDrawable(plusShape);
        final Paint plusPaint = plusDrawable.getPaint();
        plusPaint.setColor(plusColor);
        plusPaint.setStyle(Paint.Style.FILL);
        plusPaint.setAntiAlias(true);

        return plusDrawable;
    }

    /**
     * Reads the first attribute of this view's styleable as the plus colour, falling back to
     * white.
     */
    @Override
    public void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.AddFloatingActionButton, 0, 0);
        plusColor = attr.getColor(0, getColorRes(android.R.color.white));
        attr.recycle();
        // Must come after plusColor is set, since the parent's background build paints the plus
        // with it.
        super.readAttributes(context, attributeSet);
    }
}
