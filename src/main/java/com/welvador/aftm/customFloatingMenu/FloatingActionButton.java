/*
 * Circular image button that builds its whole look in code from styled attributes: a shadow bitmap
 * chosen by size mode, an oval coloured per view state with an optional gradient rim, a faint
 * outline and a centred icon. The constructor calls readAttributes, which fills colours, size
 * mode, icon, label and rim flag, then derives fabSize, shadow metrics and totalSize before
 * updateBackground stacks the layers. Subclass overrides of readAttributes and getIconDrawable
 * therefore run during construction. onMeasure pins the view to a totalSize square, setSize reruns
 * the same size and background steps, and a label TextView stored under the fab_label tag follows
 * the button's visibility.
 */
package com.welvador.aftm.customFloatingMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvador.aftm.R;


@SuppressLint("AppCompatCustomView")
public class FloatingActionButton extends ImageButton {
    /**
     * Colours, size mode, icon id and label come from XML in readAttributes; fabSize, totalSize
     * and the shadow values are derived from them and from dimension resources.
     */
    public int normalColor;
    public int pressedColor;
    public int disabledColor;
    public int iconResId;
    public float shadowRadius;
    public float shadowOffset;
    public boolean shadowEnabled;
    public int sizeMode;
    /**
     * Wins over iconResId in getIconDrawable; readAttributes never assigns it.
     */
    public Drawable icon;
    public String labelText;
    /**
     * fabSize plus a shadowRadius margin on each side, truncated to whole pixels.
     */
    public int totalSize;
    public float fabSize;

    public FloatingActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    /**
     * Scales the HSV value and clamps it at 1 while keeping the original alpha. A value of 0.5
     * times 1.1 gives 0.55; 0.95 times 1.1 gives 1.045, which is clamped to 1.0.
     */
    public final int scaleBrightness(int color, float brightnessFactor) {
        final float[] array = new float[3];
        Color.colorToHSV(color, array);
        array[2] = Math.min(array[2] * brightnessFactor, 1.0f);
        return Color.HSVToColor(Color.alpha(color), array);
    }

    public final int darkenColor(int color) {
        return scaleBrightness(color, 0.9f);
    }

    public final int lightenColor(int color) {
        return scaleBrightness(color, 1.1f);
    }

    /**
     * Drops the alpha so the result is fully opaque with the same RGB.
     */
    public final int opaqueColor(int color) {
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Integer division halves the alpha, so 255 becomes 127.
     */
    public final int withHalfAlpha(int color) {
        return Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Maps 0..1 to 0..255 by truncation; 0.02 gives 5.
     */
    public final int toAlpha(float alpha) {
        return (int) (alpha * 255.0f);
    }

    /**
     * Falls back to a fully transparent drawable, so layer 3 in updateBackground always has
     * something to draw.
     */
    public Drawable getIconDrawable() {
        if (icon != null) {
            return icon;
        }
        if (iconResId != 0) {
            return getResources().getDrawable(iconResId);
        }
        return new ColorDrawable(0);
    }

    /**
     * Null unless a view was stored under the fab_label tag.
     */
    public TextView getLabelView() {
        return (TextView) getTag(R.id.fab_label);
    }

    public String getLabelText() {
        return labelText;
    }

    public void readAttributes(Context context, AttributeSet attributeSet) {
        final TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.FloatingActionButton, 0, 0);
        // Each colour falls back to the same framework colour resource when its attribute is
        // absent; sizeMode defaults to 0, which the size code treats as normal, and the rim stays
        // on unless the attribute says false.
        normalColor = attr.getColor(R.styleable.FloatingActionButton_fab_colorNormal, this.getColorRes(17170445));
        pressedColor = attr.getColor(R.styleable.FloatingActionButton_fab_colorPressed, this.getColorRes(17170445));
        disabledColor = attr.getColor(R.styleable.FloatingActionButton_fab_colorDisabled, this.getColorRes(17170445));
        sizeMode = attr.getInt(R.styleable.FloatingActionButton_fab_size, 0);
        iconResId = attr.getResourceId(R.styleable.FloatingActionButton_fab_icon, 0);
        labelText = attr.getString(R.styleable.FloatingActionButton_fab_title);
        shadowEnabled = attr.getBoolean(R.styleable.FloatingActionButton_fab_stroke_visible, true);
        // The array is recycled before the derived steps, which read only fields and resources.
        attr.recycle();
        // Order matters: totalSize needs both fabSize and shadowRadius, and updateBackground needs
        // all of them.
        updateFabSize();
        shadowRadius = this.getDimenPx(R.dimen.fab_shadow_radius);
        shadowOffset = this.getDimenPx(R.dimen.fab_shadow_offset);
        updateTotalSize();
        updateBackground();
    }

    public int getColorRes(int colorId) {
        return this.getResources().getColor(colorId);
    }
    public float getDimenPx(int dimenResId) {
        return this.getResources().getDimension(dimenResId);
    }

    /**
     * Oval filled with the colour made opaque, with the gradient rim layered on top and inset by
     * half the stroke width. Because a stroke is drawn centred on the oval's edge, the inset keeps
     * it inside the bounds; a width of 3 gives an inset of 1.
     */
    public final Drawable createOvalDrawable(final int color, float strokeWidth) {
        final int alpha = Color.alpha(color);
        final int opaqueColor = this.opaqueColor(color);
        final ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        final Paint paint = shapeDrawable.getPaint();
        paint.setAntiAlias(true);
        paint.setColor(opaqueColor);
        final Drawable[] array = {shapeDrawable, this.createGradientStroke(opaqueColor, strokeWidth)};
        LayerDrawable layerDrawable;
        // A translucent colour is applied once to the flattened fill and rim through
        // AlphaLayerDrawable; otherwise both layers draw with the opaque colour.
        if (alpha != 255 && this.shadowEnabled) {
            layerDrawable = new AlphaLayerDrawable(alpha, array);
        } else {
            layerDrawable = new LayerDrawable(array);
        }
        final int inset = (int) (strokeWidth / 2.0f);
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);
        return layerDrawable;
    }

    public final StateListDrawable createStateDrawable(final float strokeWidth) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable takes the first entry whose state set matches, and an empty set
        // matches every state, so the normalColor entry must stay last or it would hide the other
        // two.
        stateListDrawable.addState(new int[]{-16842910}, this.createOvalDrawable(this.disabledColor, strokeWidth));
        stateListDrawable.addState(new int[]{16842919}, this.createOvalDrawable(this.pressedColor, strokeWidth));
        stateListDrawable.addState(new int[0], this.createOvalDrawable(this.normalColor, strokeWidth));
        return stateListDrawable;
    }

    /**
     * Outline ring: setColor(0) yields transparent black, then setAlpha raises only the alpha to
     * toAlpha(0.02f), which is 5, leaving a barely visible black stroke.
     */
    public final Drawable createStrokeDrawable(final float strokeWidth) {
        final ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        final Paint paint = shapeDrawable.getPaint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0);
        paint.setAlpha(this.toAlpha(0.02f));
        return shapeDrawable;
    }

    /**
     * With the rim turned off, a transparent drawable takes the stroke's place in the oval's layer
     * list.
     */
    public final Drawable createGradientStroke(final int color, final float strokeWidth) {
        if (!this.shadowEnabled) {
            return new ColorDrawable(0);
        }
        final ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        final int darkenColor = this.darkenColor(color);
        final int darkHalfAlpha = this.withHalfAlpha(darkenColor);
        final int lightenColor = this.lightenColor(color);
        final int lightHalfAlpha = this.withHalfAlpha(lightenColor);
        final Paint paint = shapeDrawable.getPaint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The factory rebuilds the shader on each resize, so the gradient always spans the
        // drawable's current height.
        shapeDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(final int width, final int height) {
                // Vertical gradient down the centre line: the lightened colour at the top, its
                // half-alpha form at 20%, the base colour at 50%, the darkened half-alpha form at
                // 80% and the darkened colour at the bottom.
                return new LinearGradient((float)(width / 2), 0.0f, (float)(width / 2), (float)height, new int[]{lightenColor, lightHalfAlpha, color, darkHalfAlpha, darkenColor}, new float[]{0.0f, 0.2f, 0.5f, 0.8f, 1.0f}, Shader.TileMode.CLAMP);
            }
        });
        return shapeDrawable;
    }

    /**
     * Overrides whatever the parent measured and ignores the measure specs, so the view is always
     * a totalSize square.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(totalSize, totalSize);
    }

    /**
     * setBackground exists only from Jelly Bean on; older releases use the older
     * setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    public final void setBackgroundCompat(final Drawable backgroundDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(backgroundDrawable);
        }
        else {
            setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * Accepts only 0 (normal) or 1 (mini) and throws otherwise; passing the current mode skips the
     * rebuild.
     */
    public void setSize(final int sizeMode) {
        if (sizeMode != 1 && sizeMode != 0) {
            throw new IllegalArgumentException("Use @FAB_SIZE constants only!");
        }
        if (this.sizeMode != sizeMode) {
            this.sizeMode = sizeMode;
            this.updateFabSize();
            this.updateTotalSize();
            this.updateBackground();
        }
    }

    /**
     * Stacks four layers: the shadow bitmap for the size mode, the state oval, the outline and the
     * icon. The outline gets no inset, so it spans the full view.
     */
    public void updateBackground() {
        final float dimenPx = this.getDimenPx(R.dimen.fab_stroke_width);
        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{this.getResources().getDrawable((sizeMode == 0) ? R.mipmap.fab_bg_normal : R.mipmap.fab_bg_mini), this.createStateDrawable(dimenPx), this.createStrokeDrawable(dimenPx), this.getIconDrawable()});
        // Centres the icon inside the button circle. fabSize 56 and icon 24 give 16; the int cast
        // applies before halving, so 56 and 23 give 33 / 2 = 16.
        final int iconOffset = (int)(fabSize - this.getDimenPx(R.dimen.fab_icon_size)) / 2;
        // Left and right insets of shadowRadius leave a fabSize-wide circle. The top inset is
        // smaller and the bottom larger by shadowOffset, which lifts the circle so the shadow
        // bitmap shows below it.
        layerDrawable.setLayerInset(1, (int)this.shadowRadius, (int)(this.shadowRadius - this.shadowOffset), (int)this.shadowRadius, (int)(this.shadowRadius + this.shadowOffset));
        // The icon gets the circle's own insets plus iconOffset on every side, so it moves with
        // the lifted circle.
        layerDrawable.setLayerInset(3, (int)this.shadowRadius + iconOffset, (int)(this.shadowRadius - this.shadowOffset) + iconOffset, (int)this.shadowRadius + iconOffset, (int)(this.shadowRadius + this.shadowOffset) + iconOffset);
        this.setBackgroundCompat(layerDrawable);
    }

    /**
     * Shows or hides the attached label together with the button.
     */
    @Override
    public void setVisibility(final int visibility) {
        final TextView labelView = getLabelView();
        if (labelView != null) {
            labelView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * Normal size when sizeMode is 0, mini otherwise.
     */
    public final void updateFabSize() {
        this.fabSize = this.getDimenPx((this.sizeMode == 0) ? R.dimen.fab_size_normal : R.dimen.fab_size_mini);
    }

    /**
     * fabSize 56 with shadowRadius 3.5 gives 63, with the fraction truncated.
     */
    public final void updateTotalSize() {
        this.totalSize = (int)(this.fabSize + this.shadowRadius * 2.0f);
    }

    /**
     * LayerDrawable that draws all its layers into an offscreen layer and composites the result at
     * one alpha, so overlapping fill and rim do not blend twice.
     */
    public static class AlphaLayerDrawable extends LayerDrawable {
        public final int alpha;

        public AlphaLayerDrawable(final int alpha, final Drawable... array) {
            super(array);
            this.alpha = alpha;
        }

        @Override
        public void draw(final Canvas canvas) {
            final Rect bounds = this.getBounds();
            // Everything drawn until restore goes to the offscreen layer, which restore then
            // blends onto the canvas at this.alpha.
            canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, this.alpha, 31);
            super.draw(canvas);
            canvas.restore();
        }
    }
}
