/*
 * Adapts an ExtendedSubMenu to the platform SubMenu interface. Header and icon setters are
 * forwarded to the delegate and return this wrapper, so chained calls stay on the wrapper;
 * menu-level behavior comes from BaseMenuWrapper, built on the same object.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends BaseMenuWrapper implements SubMenu {

    public final ExtendedSubMenu delegate;

    public SubMenuWrapper(Context context, ExtendedSubMenu subMenu) {
        super(context, subMenu);
        this.delegate = subMenu;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        delegate.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        delegate.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        delegate.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        delegate.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        delegate.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        // clearHeader returns nothing, so unlike the setters it cannot be chained.
        delegate.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        delegate.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        delegate.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // The delegate's item passes through the base class's getMenuItemWrapper, so callers get a
        // wrapped MenuItem rather than the raw one.
        return getMenuItemWrapper(delegate.getItem());
    }
}
