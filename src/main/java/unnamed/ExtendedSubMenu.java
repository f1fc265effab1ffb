package unnamed;

import android.view.SubMenu;

import androidx.core.internal.view.SupportMenu;

/**
 * A SubMenu that also offers the SupportMenu methods.
 */
public interface ExtendedSubMenu extends SupportMenu, SubMenu {
}
