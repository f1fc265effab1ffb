/*
 * Positions, sizes, colors and draws one line of text that moves between an expanded and a
 * collapsed layout as a fraction from 0 to 1 changes. Setters store a value and, when it changed,
 * call recalculate. recalculate waits until the host view has a nonzero size, then runs
 * calculateBaseOffsets and then calculateCurrentOffsets. calculateBaseOffsets places the text by
 * gravity in each bounds rectangle. interpolate blends position, size, color and shadow, and
 * updateTextLayout picks typeface, scale and the ellipsized displayText. draw renders the result
 * as text or as a cached bitmap.
 */
package unnamed;

import androidx.core.math.MathUtils;
import androidx.core.view.GravityCompat;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

public final class TextLayoutHelper {
    /**
     * Below API 18, scaled text is drawn from a bitmap texture instead of directly; see
     * applyInterpolatedSize.
     */
    public static final boolean isLegacyApi = Build.VERSION.SDK_INT < 18;
    public static final Paint NULL_PAINT = null;
    public int collapsedGravity = Gravity.CENTER_VERTICAL;
    /**
     * Set when either bounds rectangle changes; cleared by updateTextLayout once it has rebuilt
     * the text for a positive width.
     */
    public boolean boundsChanged;
    public boolean isRtl;
    /**
     * True only when both bounds rectangles have positive width and height; draw renders nothing
     * otherwise.
     */
    public boolean drawable;
    public boolean useTexture;
    public float shadowRadiusStart;
    public float shadowDxStart;
    public float shadowDyStart;
    public int[] stateArray;
    public Paint bitmapPaint;
    public Bitmap expandedTexture;
    public Typeface expandedTypeface;
    public float collapsedY;
    public float expandedY;
    public float collapsedX;
    public float expandedX;
    public float currentY;
    public float currentX;
    /**
     * Canvas scale applied in draw: the requested text size divided by the base size held in the
     * paint, where 1 means no scaling.
     */
    public float scale;
    public float shadowDxEnd;
    public float shadowDyEnd;
    public float shadowRadiusEnd;
    public float textAscent;
    public float textDescent;
    public float collapsedTextSize;
    public float expandedTextSize;
    public float currentTextSize;
    /**
     * Current fraction, always within 0 to 1 once set through setExpansion.
     */
    public float expansion;
    public final View view;
    public ColorStateList collapsedTextColor;
    public ColorStateList expandedTextColor;
    public TimeInterpolator sizeInterpolator;
    public TimeInterpolator positionInterpolator;
    public ColorStateList shadowColorStart;
    public ColorStateList shadowColor;
    public Typeface collapsedTypeface;
    public Typeface currentTypeface;
    public FontLoader collapsedFontLoader;
    public FontLoader expandedFontLoader;
    public CharSequence text;
    /**
     * The text as actually drawn, after ellipsizing to the available width; null means it has to
     * be rebuilt.
     */
    public CharSequence displayText;
    public final TextPaint textPaint;
    /**
     * Scratch paint for measuring, so the size and typeface currently in textPaint stay untouched.
     */
    public final TextPaint tmpPaint;
    public final Rect collapsedBounds;
    public final Rect expandedBounds;
    public final RectF currentBounds;
    public int expandedGravity = Gravity.CENTER_VERTICAL;

    public TextLayoutHelper(View view) {
        this.collapsedTextSize = 15.0F;
        this.expandedTextSize = 15.0F;
        this.view = view;
        this.textPaint = new TextPaint(129);
        this.tmpPaint = new TextPaint(this.textPaint);
        this.collapsedBounds = new Rect();
        this.expandedBounds = new Rect();
        this.currentBounds = new RectF();
    }

    public static boolean rectEquals(Rect r, int left, int top, int right, int bottom) {
        return r.left == left && r.top == top && r.right == right && r.bottom == bottom;
    }

    public static int blendColors(int color1, int color2, float ratio) {
        // Each channel, alpha included, is weighted separately and truncated. Example: ratio 0.25
        // with red values 200 and 100 gives 200 × 0.75 + 100 × 0.25 = 175.
        float inverseRatio = 1.0F - ratio;
        int a = (int)(Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio);
        int r = (int)(Color.red(color1) * inverseRatio + Color.red(color2) * ratio);
        int g = (int)(Color.green(color1) * inverseRatio + Color.green(color2) * ratio);
        int b = (int)(Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio);
        return Color.argb(a, r, g, b);
    }

    public static boolean approximatelyEqual(float f1, float f2) {
        // Values within 0.001 of each other count as equal, which absorbs float error from
        // interpolation.
        return Math.abs(f1 - f2) < 0.001F;
    }

    public static float lerp(float startValue, float endValue, float fraction, TimeInterpolator interpolator) {
        // The interpolator reshapes the fraction before the blend; without one, the blend is
        // linear.
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }

        return AnimationUtils.lerp(startValue, endValue, fraction);
    }

    public void computeDrawable() {
        this.drawable = this.collapsedBounds.width() > 0 && this.collapsedBounds.height() > 0 && this.expandedBounds.width() > 0 && this.expandedBounds.height() > 0;
    }

    public void recalculate() {
        // Before layout the view reports a zero size, so setters only store values and the offsets
        // are computed on a later call.
        if (this.view.getHeight() > 0 && this.view.getWidth() > 0) {
            this.calculateBaseOffsets();
            this.calculateCurrentOffsets();
        }

    }

    public void setCollapsedBounds(int left, int top, int right, int bottom) {
        // Unchanged rectangles return early, so repeated layout passes cost nothing and leave
        // boundsChanged false.
        if (!rectEquals(this.collapsedBounds, left, top, right, bottom)) {
            this.collapsedBounds.set(left, top, right, bottom);
            this.boundsChanged = true;
            this.computeDrawable();
        }

    }

    public void setCollapsedBounds(Rect r) {
        this.setCollapsedBounds(r.left, r.top, r.right, r.bottom);
    }

    /**
     * Each value from the appearance is copied only when present (a non-null color or a nonzero
     * size), while the three shadow values are always overwritten. Any pending font load is
     * cancelled before a new one starts. A loaded font arrives through onExpandedTypefaceLoaded,
     * which recalculates again.
     */
    public void setCollapsedTextAppearance(int resId) {
        TextAppearance textAppearance = new TextAppearance(this.view.getContext(), resId);
        if (textAppearance.b != null) {
            this.collapsedTextColor = textAppearance.b;
        }

        if (textAppearance.a != 0.0F) {
            this.expandedTextSize = textAppearance.a;
        }

        if (textAppearance.i != null) {
            this.shadowColor = textAppearance.i;
        }

        this.shadowDxEnd = textAppearance.j;
        this.shadowDyEnd = textAppearance.k;
        this.shadowRadiusEnd = textAppearance.l;
        if (this.collapsedFontLoader != null) {
            this.collapsedFontLoader.cancel();
        }

        this.collapsedFontLoader = new FontLoader(new FontLoader.FontLoaderCallback() {
            @Override
            public void onFontLoaded(Typeface font) {
                TextLayoutHelper.this.onExpandedTypefaceLoaded(font);
            }
        }, textAppearance.e());
        textAppearance.g(this.view.getContext(), this.collapsedFontLoader);
        this.recalculate();
    }

    public void setCollapsedTextColor(ColorStateList textColor) {
        if (this.collapsedTextColor != textColor) {
            this.collapsedTextColor = textColor;
            this.recalculate();
        }

    }

    public void setCollapsedGravity(int gravity) {
        // When the gravity has none of the bits in mask 8388615, 8388611 is OR-ed in. The stored
        // value therefore always has those bits, and an input that differs only by that default
        // compares equal and triggers no recalculation.
        if ((gravity & 8388615) == 0) {
            gravity |= 8388611;
        }

        if (this.collapsedGravity != gravity) {
            this.collapsedGravity = gravity;
            this.recalculate();
        }

    }

    public void onExpandedTypefaceLoaded(Typeface typeface) {
        if (this.applyExpandedTypeface(typeface)) {
            this.recalculate();
        }
    }

    public final boolean applyExpandedTypeface(Typeface typeface) {
        // Cancels any pending load on collapsedFontLoader, then returns true only when the
        // reference actually changes, so callers recalculate only on a real change.
        if (this.collapsedFontLoader != null) {
            this.collapsedFontLoader.cancel();
        }

        if (this.expandedTypeface != typeface) {
            this.expandedTypeface = typeface;
            return true;
        } else {
            return false;
        }
    }

    public void setExpandedBounds(int left, int top, int right, int bottom) {
        if (!rectEquals(this.expandedBounds, left, top, right, bottom)) {
            this.expandedBounds.set(left, top, right, bottom);
            this.boundsChanged = true;
            this.computeDrawable();
        }

    }

    public void setExpandedBounds(Rect r) {
        this.setExpandedBounds(r.left, r.top, r.right, r.bottom);
    }

    public void setExpandedTextColor(ColorStateList textColor) {
        if (this.expandedTextColor != textColor) {
            this.expandedTextColor = textColor;
            this.recalculate();
        }

    }

    public void setExpandedGravity(int gravity) {
        // Same defaulting as in setCollapsedGravity.
        if ((gravity & 8388615) == 0) {
            gravity |= 8388611;
        }

        if (this.expandedGravity != gravity) {
            this.expandedGravity = gravity;
            this.recalculate();
        }

    }

    public void setCollapsedTextSize(float textSize) {
        if (this.collapsedTextSize != textSize) {
            this.collapsedTextSize = textSize;
            this.recalculate();
        }

    }

    public final boolean applyCollapsedTypeface(Typeface typeface) {
        if (this.expandedFontLoader != null) {
            this.expandedFontLoader.cancel();
        }

        if (this.collapsedTypeface != typeface) {
            this.collapsedTypeface = typeface;
            return true;
        } else {
            return false;
        }
    }

    public void setExpansion(float fraction) {
        // Out-of-range input is clamped, for example 1.4 becomes 1 and -0.2 becomes 0; an
        // unchanged value skips the work.
        fraction = MathUtils.clamp(fraction, 0.0F, 1.0F);
        if (fraction != this.expansion) {
            this.expansion = fraction;
            this.calculateCurrentOffsets();
        }

    }

    public final void applyInterpolatedSize(float sourceTextSize) {
        this.updateTextLayout(sourceTextSize);
        // The texture path is used only below API 18 and only while the text is scaled.
        this.useTexture = isLegacyApi && this.scale != 1.0F;
        if (this.useTexture) {
            this.ensureTexture();
        }

        ViewCompat.c0(this.view);
    }

    public void setPositionInterpolator(TimeInterpolator interpolator) {
        this.positionInterpolator = interpolator;
        this.recalculate();
    }

    public final boolean setState(int[] state) {
        this.stateArray = state;
        // Only a stateful color can change with the state, so recalculation and a true result
        // happen only then. The array is stored either way, for resolveColor.
        if (this.hasStatefulColor()) {
            this.recalculate();
            return true;
        } else {
            return false;
        }
    }

    public void setText(CharSequence text) {
        // A null text always passes, even when the old text was also null; otherwise identical
        // text is ignored. A new text drops the old displayText and bitmap so both are rebuilt.
        if (text == null || !TextUtils.equals(this.text, text)) {
            this.text = text;
            this.displayText = null;
            this.clearTexture();
            this.recalculate();
        }

    }

    public void setSizeInterpolator(TimeInterpolator interpolator) {
        this.sizeInterpolator = interpolator;
        this.recalculate();
    }

    public void setTypefaces(Typeface typeface) {
        // Both typefaces are applied before the test, so short-circuiting cannot skip either one,
        // and recalculate runs at most once.
        boolean typefaceChanged1 = this.applyExpandedTypeface(typeface);
        boolean typefaceChanged2 = this.applyCollapsedTypeface(typeface);
        if (typefaceChanged1 || typefaceChanged2) {
            this.recalculate();
        }

    }

    public final void calculateBaseOffsets() {
        // updateTextLayout overwrites currentTextSize, so the size is saved here and restored at
        // the end through applyInterpolatedSize.
        float currentTextSize = this.currentTextSize;
        this.updateTextLayout(this.expandedTextSize);
        float textWidth = this.displayText != null ? this.textPaint.measureText(this.displayText, 0, this.displayText.length()) : 0.0F;
        int absGravity = GravityCompat.getAbsoluteGravity(this.collapsedGravity, this.isRtl ? 1 : 0);
        // Vertical placement sets the baseline y. Case 48 puts the text top (baseline plus ascent,
        // which is negative) at the bounds top. Case 80 puts the baseline on the bounds bottom.
        // Anything else centers the glyph box. Example for the default: ascent -20 and descent 5
        // give height 25 and offset 7.5, so centerY 50 puts the baseline at 57.5.
        switch(absGravity & 112) {
            case 48:
                this.collapsedY = (float)this.collapsedBounds.top - this.textPaint.ascent();
                break;
            case 80:
                this.collapsedY = (float)this.collapsedBounds.bottom;
                break;
            default:
                float textHeight = this.textPaint.descent() - this.textPaint.ascent();
                float textOffset = textHeight / 2.0F - this.textPaint.descent();
                this.collapsedY = (float)this.collapsedBounds.centerY() + textOffset;
        }

        // getAbsoluteGravity first resolves relative bits for the text direction. Case 1 then
        // centers the measured width in the bounds, case 5 aligns the text's right edge with the
        // bounds, and anything else starts at the left edge. Example: bounds from 0 to 300 and
        // width 100 under case 1 give x = 100.
        switch(absGravity & 8388615) {
            case 1:
                this.collapsedX = (float)this.collapsedBounds.centerX() - textWidth / 2.0F;
                break;
            case 5:
                this.collapsedX = (float)this.collapsedBounds.right - textWidth;
                break;
            default:
                this.collapsedX = (float)this.collapsedBounds.left;
        }

        this.updateTextLayout(this.collapsedTextSize);
        textWidth = this.displayText != null ? this.textPaint.measureText(this.displayText, 0, this.displayText.length()) : 0.0F;
        absGravity = GravityCompat.getAbsoluteGravity(this.expandedGravity, this.isRtl ? 1 : 0);
        // The same placement rules apply to expandedGravity within expandedBounds.
        switch(absGravity & 112) {
            case 48:
                this.expandedY = (float)this.expandedBounds.top - this.textPaint.ascent();
                break;
            case 80:
                this.expandedY = (float)this.expandedBounds.bottom;
                break;
            default:
                float textHeight2 = this.textPaint.descent() - this.textPaint.ascent();
                float textOffset2 = textHeight2 / 2.0F - this.textPaint.descent();
                this.expandedY = (float)this.expandedBounds.centerY() + textOffset2;
        }

        switch(absGravity & 8388615) {
            case 1:
                this.expandedX = (float)this.expandedBounds.centerX() - textWidth / 2.0F;
                break;
            case 5:
                this.expandedX = (float)this.expandedBounds.right - textWidth;
                break;
            default:
                this.expandedX = (float)this.expandedBounds.left;
        }

        // Positions and sizes may have changed, so any cached bitmap would be stale.
        this.clearTexture();
        this.applyInterpolatedSize(currentTextSize);
    }

    public float measureTextWidth() {
        // Measures with tmpPaint set to the expanded size and typeface; a null text measures 0.
        if (this.text == null) {
            return 0.0F;
        } else {
            this.applyExpandedTextPaint(this.tmpPaint);
            return this.tmpPaint.measureText((CharSequence)this.text, 0, this.text.length());
        }
    }

    public final void calculateCurrentOffsets() {
        this.interpolate(this.expansion);
    }

    public final boolean isTextRtl(CharSequence text) {
        boolean isRtl = ViewCompat.z(this.view) == 1;
        // The view's layout direction decides which of two heuristics checks the text.
        return (isRtl ? TextDirectionHeuristicsCompat.d : TextDirectionHeuristicsCompat.c).isRtl(text, 0, text.length());
    }

    public final void interpolate(float fraction) {
        // Both ends come from the base offsets, so calculateBaseOffsets must have run for the
        // current bounds before this result means anything.
        this.calculateCurrentBounds(fraction);
        this.currentX = lerp(this.expandedX, this.collapsedX, fraction, this.positionInterpolator);
        this.currentY = lerp(this.expandedY, this.collapsedY, fraction, this.positionInterpolator);
        this.applyInterpolatedSize(lerp(this.collapsedTextSize, this.expandedTextSize, fraction, this.sizeInterpolator));
        // When both ends share one ColorStateList no blending is needed; otherwise the two
        // resolved colors are mixed by the fraction.
        if (this.collapsedTextColor != this.expandedTextColor) {
            this.textPaint.setColor(blendColors(this.getExpandedColor(), this.getCollapsedColor(), fraction));
        } else {
            this.textPaint.setColor(this.getCollapsedColor());
        }

        // Shadow radius, offsets and color blend linearly, ignoring the interpolators; a null
        // start or end shadow color resolves to 0.
        this.textPaint.setShadowLayer(lerp(this.shadowRadiusStart, this.shadowRadiusEnd, fraction, (TimeInterpolator)null), lerp(this.shadowDxStart, this.shadowDxEnd, fraction, (TimeInterpolator)null), lerp(this.shadowDyStart, this.shadowDyEnd, fraction, (TimeInterpolator)null), blendColors(this.resolveColor(this.shadowColorStart), this.resolveColor(this.shadowColor), fraction));
        ViewCompat.c0(this.view);
    }

    /**
     * Picks the base size and typeface for a requested size. The expanded size is used directly at
     * scale 1; any other size is drawn from the collapsed size, scaled by the ratio. displayText
     * is rebuilt only when it is missing or the size, typeface or bounds changed. Nothing happens
     * while text is null.
     */
    public final void updateTextLayout(float textSize) {
        if (this.text != null) {
            float availableWidth = (float)this.collapsedBounds.width();
            float expandedTextWidth = (float)this.expandedBounds.width();
            boolean updateDisplayText;
            float newTextSize;
            if (approximatelyEqual(textSize, this.expandedTextSize)) {
                newTextSize = this.expandedTextSize;
                this.scale = 1.0F;
                if (this.currentTypeface != this.expandedTypeface) {
                    this.currentTypeface = this.expandedTypeface;
                    updateDisplayText = true;
                } else {
                    updateDisplayText = false;
                }
            } else {
                newTextSize = this.collapsedTextSize;
                if (this.currentTypeface != this.collapsedTypeface) {
                    this.currentTypeface = this.collapsedTypeface;
                    updateDisplayText = true;
                } else {
                    updateDisplayText = false;
                }

                if (approximatelyEqual(textSize, newTextSize)) {
                    this.scale = 1.0F;
                } else {
                    // Example: collapsed size 15 and requested size 20 give a scale of about
                    // 1.333, applied later as a canvas scale.
                    this.scale = textSize / this.collapsedTextSize;
                }

                // Width used for ellipsizing, for example: expanded size 30 and collapsed size 15
                // give textScale 2. With expandedBounds 200 wide and collapsedBounds 300 wide, 400
                // > 300, so the width becomes min(150, 200) = 150.
                float textScale = this.expandedTextSize / this.collapsedTextSize;
                float scaledDownWidth = expandedTextWidth * textScale;
                if (scaledDownWidth > availableWidth) {
                    availableWidth = Math.min(availableWidth / textScale, expandedTextWidth);
                } else {
                    availableWidth = expandedTextWidth;
                }
            }

            // Without a positive width, currentTextSize and boundsChanged stay as they were, so
            // the change is picked up on a later pass.
            if (availableWidth > 0.0F) {
                updateDisplayText = this.currentTextSize != newTextSize || this.boundsChanged || updateDisplayText;
                this.currentTextSize = newTextSize;
                this.boundsChanged = false;
            }

            if (this.displayText == null || updateDisplayText) {
                this.textPaint.setTextSize(this.currentTextSize);
                this.textPaint.setTypeface(this.currentTypeface);
                // Linear text is turned on whenever a canvas scale will be applied.
                this.textPaint.setLinearText(this.scale != 1.0F);
                CharSequence title = TextUtils.ellipsize(this.text, this.textPaint, availableWidth, TextUtils.TruncateAt.END);
                if (!TextUtils.equals(title, this.displayText)) {
                    this.displayText = title;
                    // The direction is computed again only when the ellipsized result differs from
                    // the previous one.
                    this.isRtl = this.isTextRtl(title);
                }

            }
        }
    }

    public final void clearTexture() {
        // Recycling releases the bitmap's pixels, and the field is nulled so ensureTexture can
        // build a new one.
        if (this.expandedTexture != null) {
            this.expandedTexture.recycle();
            this.expandedTexture = null;
        }

    }

    public void draw(Canvas canvas) {
        // Saving and restoring the canvas keeps the scale from carrying over into the host view's
        // later drawing.
        int saveCount = canvas.save();
        if (this.displayText != null && this.drawable) {
            float x = this.currentX;
            float y = this.currentY;
            boolean drawTexture = this.useTexture && this.expandedTexture != null;
            float ascent;
            if (drawTexture) {
                ascent = this.textAscent * this.scale;
            } else {
                ascent = this.textPaint.ascent() * this.scale;
                this.textPaint.descent();
            }

            if (drawTexture) {
                // The bitmap is drawn from its top-left corner while (x, y) is a baseline, so the
                // scaled ascent, which is negative, moves y up to the text top.
                y += ascent;
            }

            if (this.scale != 1.0F) {
                // Scaling about (x, y) keeps the baseline start point fixed while the glyphs grow
                // or shrink.
                canvas.scale(this.scale, this.scale, x, y);
            }

            if (drawTexture) {
                canvas.drawBitmap(this.expandedTexture, x, y, this.bitmapPaint);
            } else {
                canvas.drawText(this.displayText, 0, this.displayText.length(), x, y, this.textPaint);
            }
        }

        canvas.restoreToCount(saveCount);
    }

    public final void ensureTexture() {
        // Builds the bitmap only when none exists, the expanded bounds are non-empty and
        // displayText is not empty.
        if (this.expandedTexture == null && !this.expandedBounds.isEmpty() && !TextUtils.isEmpty(this.displayText)) {
            this.interpolate(0.0F);
            this.textAscent = this.textPaint.ascent();
            this.textDescent = this.textPaint.descent();
            int w = Math.round(this.textPaint.measureText((CharSequence)this.displayText, 0, this.displayText.length()));
            // Example: ascent -20 and descent 5 give a bitmap 25 pixels high, with the baseline
            // drawn at 25 - 5 = 20.
            int h = Math.round(this.textDescent - this.textAscent);
            if (w > 0 && h > 0) {
                this.expandedTexture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(this.expandedTexture);
                canvas.drawText(this.displayText, 0, this.displayText.length(), 0.0F, (float)h - this.textPaint.descent(), this.textPaint);
                if (this.bitmapPaint == null) {
                    // The bitmap paint is created on first use and reused afterwards.
                    this.bitmapPaint = new Paint(3);
                }

            }
        }
    }

    /**
     * The box starts at the collapsed top and is as tall as the expanded text's ascent;
     * calculateLeft and calculateRight give its horizontal extent. isRtl is refreshed from the
     * full text first because both of them depend on it.
     */
    public void getTextBounds(RectF bounds, int availableWidth, int gravity) {
        this.isRtl = this.isTextRtl(this.text);
        bounds.left = this.calculateLeft(availableWidth, gravity);
        bounds.top = (float)this.collapsedBounds.top;
        bounds.right = this.calculateRight(bounds, availableWidth, gravity);
        bounds.bottom = (float)this.collapsedBounds.top + this.getExpandedTextHeight();
    }

    public ColorStateList getCollapsedTextColor() {
        return this.collapsedTextColor;
    }

    public float getExpandedTextHeight() {
        // Height is the negated ascent, measured on tmpPaint with the expanded size and typeface;
        // descent is not included.
        this.applyExpandedTextPaint(this.tmpPaint);
        return -this.tmpPaint.ascent();
    }

    public final float calculateLeft(int availableWidth, int gravity) {
        // Centered gravity (17, or horizontal bits equal to 1) centers the text in availableWidth,
        // so availableWidth 300 and text width 100 give left 100. End or right gravity puts the
        // text against the right edge of the collapsed bounds, or at its left edge for RTL text.
        // Any other gravity mirrors that.
        return gravity != 17 && (gravity & 7) != 1 ? ((gravity & 8388613) == 8388613 || (gravity & 5) == 5 ? (this.isRtl ? (float)this.collapsedBounds.left : (float)this.collapsedBounds.right - this.measureTextWidth()) : (this.isRtl ? (float)this.collapsedBounds.right - this.measureTextWidth() : (float)this.collapsedBounds.left)) : (float)availableWidth / 2.0F - this.measureTextWidth() / 2.0F;
    }

    public final float calculateRight(RectF textBounds, int availableWidth, int gravity) {
        // Mirrors calculateLeft; in the centered example the right edge is 150 + 50 = 200. For
        // edge-aligned text it adds the measured width to the left edge already in textBounds, so
        // calculateLeft has to run first.
        return gravity != 17 && (gravity & 7) != 1 ? ((gravity & 8388613) == 8388613 || (gravity & 5) == 5 ? (this.isRtl ? textBounds.left + this.measureTextWidth() : (float)this.collapsedBounds.right) : (this.isRtl ? (float)this.collapsedBounds.right : textBounds.left + this.measureTextWidth())) : (float)availableWidth / 2.0F + this.measureTextWidth() / 2.0F;
    }

    public int getCollapsedColor() {
        return this.resolveColor(this.collapsedTextColor);
    }

    public final int resolveColor(ColorStateList color) {
        // A missing color resolves to 0. With a state set, the color for that state is used (0
        // when the list has none for it); otherwise the default color.
        if (color == null) {
            return 0;
        } else {
            return this.stateArray != null ? color.getColorForState(this.stateArray, 0) : color.getDefaultColor();
        }
    }

    public final int getExpandedColor() {
        return this.resolveColor(this.expandedTextColor);
    }

    public float getCollapsedTextHeight() {
        this.applyCollapsedTextPaint(this.tmpPaint);
        return -this.tmpPaint.ascent();
    }

    public float getExpansion() {
        return this.expansion;
    }

    public final void applyExpandedTextPaint(TextPaint textPaint) {
        textPaint.setTextSize(this.expandedTextSize);
        textPaint.setTypeface(this.expandedTypeface);
    }

    public final void applyCollapsedTextPaint(TextPaint textPaint) {
        textPaint.setTextSize(this.collapsedTextSize);
        textPaint.setTypeface(this.collapsedTypeface);
    }

    public final void calculateCurrentBounds(float fraction) {
        // The top edge follows the interpolated baseline y rather than the rectangles' tops, while
        // the other three edges blend between the two rectangles.
        this.currentBounds.left = lerp((float)this.expandedBounds.left, (float)this.collapsedBounds.left, fraction, this.positionInterpolator);
        this.currentBounds.top = lerp(this.expandedY, this.collapsedY, fraction, this.positionInterpolator);
        this.currentBounds.right = lerp((float)this.expandedBounds.right, (float)this.collapsedBounds.right, fraction, this.positionInterpolator);
        this.currentBounds.bottom = lerp((float)this.expandedBounds.bottom, (float)this.collapsedBounds.bottom, fraction, this.positionInterpolator);
    }

    public final boolean hasStatefulColor() {
        // True when either the collapsed or the expanded color list reacts to state.
        return this.collapsedTextColor != null && this.collapsedTextColor.isStateful() || this.expandedTextColor != null && this.expandedTextColor.isStateful();
    }
}
