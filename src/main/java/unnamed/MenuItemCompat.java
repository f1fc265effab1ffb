/*
 * Applies MenuItem settings by one rule. A SupportMenuItem receives the call through its own
 * interface on any API level. Any other MenuItem receives the platform call only on API 26 or
 * newer. On older levels the call does nothing and reports nothing. setActionProvider differs,
 * because only a SupportMenuItem can take it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

/**
 * Helper for accessing {@link MenuItem} features added in API level 26 in a backwards compatible fashion.
 */
public final class MenuItemCompat {

    public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        // The SupportMenuItem check comes first, so such items get the shortcut even below API 26.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setAlphabeticShortcut(alphaChar, alphaModifiers);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below API 26 a plain MenuItem keeps its old shortcut silently.
            item.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }
    }

    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setContentDescription(contentDescription);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Follows the same gate as the other setters, so callers can't tell whether the
            // description was applied.
            item.setContentDescription(contentDescription);
        }
    }

    public static void setIconTintList(MenuItem item, ColorStateList iconTintList) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintList(iconTintList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Tint list and tint mode are set by separate calls; each is skipped below API 26 on a
            // plain MenuItem.
            item.setIconTintList(iconTintList);
        }
    }

    public static void setIconTintMode(MenuItem item, PorterDuff.Mode iconTintMode) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintMode(iconTintMode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item.setIconTintMode(iconTintMode);
        }
    }

    public static void setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setNumericShortcut(numericChar, numericModifiers);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item.setNumericShortcut(numericChar, numericModifiers);
        }
    }

    public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setTooltipText(tooltipText);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On older plain items no tooltip appears and no error is raised.
            item.setTooltipText(tooltipText);
        }
    }

    /**
     * Sets the {@link ActionProvider} for the menu item. Items that are not a
     * {@link SupportMenuItem} are left unchanged.
     *
     * @param item the MenuItem that should set the ActionProvider.
     * @param actionProvider The ActionProvider that will be given to the MenuItem.
     * @return the resulting MenuItem.
     */
    public static MenuItem setActionProvider(MenuItem item, ActionProvider actionProvider) {
        if (item instanceof SupportMenuItem) {
            // The return value is whatever setSupportActionProvider returns, not necessarily the
            // item passed in.
            return ((SupportMenuItem) item).setSupportActionProvider(actionProvider);
        }

        // Plain items get a log warning instead of an exception, so the caller continues with the
        // same item.
        Log.w("MenuItemCompat", "setActionProvider: item does not implement SupportMenuItem; ignoring");
        return item;
    }
}
