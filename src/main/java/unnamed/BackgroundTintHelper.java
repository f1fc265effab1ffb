/*
 * Keeps a view's background tint in step with its background drawable and re-applies it whenever
 * the background, the tint list or the tint mode changes. Tints come from three places: an
 * internal tint looked up from the background resource id through the drawable manager, an
 * explicit tint set through the setters, and the tint the view itself reports through ViewCompat.
 * loadFromAttributes seeds these from XML attributes, and the onSetBackground hooks reset the
 * resource id and internal tint. Every path ends in applySupportBackgroundTint, which picks the
 * framework tint first when allowed, then the explicit tint, then the internal one.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundTintHelper {

    public final View view;
    public TintInfo backgroundTint;
    public TintInfo internalTint;
    public TintInfo tempTint;
    public int backgroundResId;
    public final AppCompatDrawableManager drawableManager;

    public BackgroundTintHelper(View view) {
        // -1 means the current background did not come from a known resource id.
        this.backgroundResId = -1;
        this.view = view;
        this.drawableManager = AppCompatDrawableManager.get();
    }

    public void loadFromAttributes(AttributeSet set, int att) {
        // The typed array must be recycled, which the finally block below does even when a read
        // throws.
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.view.getContext(), set, Styleable.ViewBackgroundHelper, att, 0);
        ViewCompat.saveAttributeDataForStyleable(this.view, this.view.getContext(), Styleable.ViewBackgroundHelper, set, a.getWrappedTypedArray(), att, 0);

        try {
            if(a.hasValue(Styleable.ViewBackgroundHelper_android_background)) {
                // Falls back to -1 when the attribute is present but is not a resource reference.
                this.backgroundResId = a.getResourceId(Styleable.ViewBackgroundHelper_android_background, -1);
                // The internal tint is set only when the manager knows a tint list for this
                // resource; otherwise any earlier internal tint is kept.
                ColorStateList bgTint = this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
                if(bgTint != null) {
                    this.setInternalBackgroundTint(bgTint);
                }
            }

            if(a.hasValue(Styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewCompat.setBackgroundTintList(this.view, a.getColorStateList(Styleable.ViewBackgroundHelper_backgroundTint));
            }

            if(a.hasValue(Styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // -1 is passed as the default when the mode value cannot be read, and null is
                // passed as the fallback mode.
                ViewCompat.setBackgroundTintMode(this.view, TintModeUtils.parseTintMode(a.getInt(Styleable.ViewBackgroundHelper_backgroundTintMode, -1), (PorterDuff.Mode)null));
            }
        } finally {
            a.recycle();
        }

    }

    public void onSetBackgroundResource(int resId) {
        this.backgroundResId = resId;
        // A null manager or an unknown resource yields null, which clears the internal tint.
        this.setInternalBackgroundTint(this.drawableManager != null?this.drawableManager.getTintList(this.view.getContext(), resId):null);
        this.applySupportBackgroundTint();
    }

    public void onSetBackgroundDrawable(Drawable background) {
        // A drawable set directly has no resource id, so no internal tint can be looked up for it.
        this.backgroundResId = -1;
        this.setInternalBackgroundTint((ColorStateList)null);
        this.applySupportBackgroundTint();
    }

    /**
     * Null drops internalTint entirely instead of keeping an empty TintInfo; this matters because
     * shouldUseFrameworkTint tests internalTint for null.
     */
    public void setInternalBackgroundTint(ColorStateList tint) {
        if(tint != null) {
            if(this.internalTint == null) {
                this.internalTint = new TintInfo();
            }

            this.internalTint.mTintList = tint;
            this.internalTint.mHasTintList = true;
        } else {
            this.internalTint = null;
        }

        this.applySupportBackgroundTint();
    }

    /**
     * mHasTintList is set even for a null list, and once backgroundTint exists it always wins over
     * the internal tint in applySupportBackgroundTint.
     */
    public void setBackgroundTintList(ColorStateList tint) {
        if(this.backgroundTint == null) {
            this.backgroundTint = new TintInfo();
        }

        this.backgroundTint.mTintList = tint;
        this.backgroundTint.mHasTintList = true;
        this.applySupportBackgroundTint();
    }

    public ColorStateList getSupportBackgroundTintList() {
        return this.backgroundTint != null?this.backgroundTint.mTintList:null;
    }

    /**
     * Only the mode changes here; any tint list stored earlier in backgroundTint is kept.
     */
    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if(this.backgroundTint == null) {
            this.backgroundTint = new TintInfo();
        }

        this.backgroundTint.mTintMode = tintMode;
        this.backgroundTint.mHasTintMode = true;
        this.applySupportBackgroundTint();
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.backgroundTint != null?this.backgroundTint.mTintMode:null;
    }

    /**
     * Order of preference: the view's own tint when shouldUseFrameworkTint holds and the view
     * reports one, then the explicit tint, then the internal tint; with no background drawable
     * nothing is done.
     */
    public void applySupportBackgroundTint() {
        Drawable background = this.view.getBackground();
        if(background != null) {
            if(this.shouldUseFrameworkTint() && this.applyViewTint(background)) {
                return;
            }

            if(this.backgroundTint != null) {
                AppCompatDrawableManager.tintDrawable(background, this.backgroundTint, this.view.getDrawableState());
            } else if(this.internalTint != null) {
                AppCompatDrawableManager.tintDrawable(background, this.internalTint, this.view.getDrawableState());
            }
        }

    }

    public final boolean shouldUseFrameworkTint() {
        // Below API 21 this is always false; on API 21 always true; above 21 only while an
        // internal tint exists. Example: on API 23 with no internal tint it returns false, so the
        // explicit or internal branch runs.
        return Build.VERSION.SDK_INT > 21?this.internalTint != null:Build.VERSION.SDK_INT == 21;
    }

    // Applies the tint set on the view itself; returns false when the view has none.
    public final boolean applyViewTint(Drawable background) {
        // tempTint is created once and reused; clear() wipes the values from the previous call so
        // they cannot carry over.
        if(this.tempTint == null) {
            this.tempTint = new TintInfo();
        }

        TintInfo info = this.tempTint;
        info.clear();
        ColorStateList tintList = ViewCompat.getBackgroundTintList(this.view);
        if(tintList != null) {
            info.mHasTintList = true;
            info.mTintList = tintList;
        }

        PorterDuff.Mode tintMode = ViewCompat.getBackgroundTintMode(this.view);
        if(tintMode != null) {
            info.mHasTintMode = true;
            info.mTintMode = tintMode;
        }

        // Returning false here lets applySupportBackgroundTint fall through to the explicit and
        // internal tints.
        if(!info.mHasTintList && !info.mHasTintMode) {
            return false;
        } else {
            AppCompatDrawableManager.tintDrawable(background, info, this.view.getDrawableState());
            return true;
        }
    }
}
