package unnamed;

import android.view.SubMenu;

/**
 * A SubMenu that also offers the ExtendedMenu methods.
 */
public interface ExtendedSubMenu extends ExtendedMenu, SubMenu {
}
