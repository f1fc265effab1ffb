/*
 * Base for an AppCompat menu popup that is a showable list menu, a menu presenter and the
 * item-click listener for its own list. Anchoring, offsets, width, modality and dismissal are left
 * abstract for subclasses. Static helpers measure how wide the item views want to be, check
 * whether any visible item has an icon, and unwrap a list adapter to its MenuAdapter. A clicked
 * row is turned back into its MenuItem and passed to the adapter's menu to perform.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopup
implements androidx.appcompat.view.menu.ShowableListMenu, androidx.appcompat.view.menu.MenuPresenter, AdapterView.OnItemClickListener {
    public Rect mPopupBounds;

    /**
     * Returns the widest measured item, capped at maxAllowedWidth. With item widths 120 and 300
     * and a cap of 250, it returns 250 as soon as the second item is measured; an empty adapter
     * gives 0.
     */
    public static int measureIndividualMenuWidth(ListAdapter listAdapter,
            ViewGroup viewGroup , Context context , int maxAllowedWidth) {
        // Each item is measured at the size it asks for.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = listAdapter.getCount();
        View itemView = null;
        int maxWidth = 0;
        int itemType = 0;
        int position = 0;
        while (position < count) {
            int positionType = listAdapter.getItemViewType(position);
            // A view of another type cannot be reused
            if (positionType != itemType) {
                itemView = null;
                itemType = positionType;
            }
            // Gives getView a parent when the caller passes none. It is created once and reused
            // for the remaining items.
            if (viewGroup == null) {
                viewGroup = new FrameLayout(context);
            }
            // Passing the previous view lets the adapter recycle it for an item of the same type.
            itemView = listAdapter.getView(position, itemView, viewGroup);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            }
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
            ++position;
        }
        return maxWidth;
    }

    public static boolean hasVisibleIcons(androidx.appcompat.view.menu.MenuBuilder menu) {
        int size = menu.size();
        int i = 0;
        boolean hasIcons = false;
        while (i < size) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isVisible() && menuItem.getIcon() != null) {
                hasIcons = true;
                break;
            }
            ++i;
        }
        return hasIcons;
    }

    public static androidx.appcompat.view.menu.MenuAdapter toMenuAdapter(ListAdapter listAdapter) {
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added,
        // so the inner adapter is unwrapped first. An adapter that is not a MenuAdapter fails the
        // cast with ClassCastException.
        if (listAdapter instanceof HeaderViewListAdapter) {
            return (androidx.appcompat.view.menu.MenuAdapter)((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
        }
        return (androidx.appcompat.view.menu.MenuAdapter)listAdapter;
    }

    public Rect getBounds() {
        return this.mPopupBounds;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListAdapter listAdapter = (ListAdapter)adapterView.getAdapter();
        // The item is read from the list's own adapter, while the menu comes from the unwrapped
        // MenuAdapter. The flag passed is 0 when shouldShowIcons() is true and 4 otherwise.
        MenuPopup.toMenuAdapter(listAdapter).getAdapterMenu().performItemAction((MenuItem)listAdapter.getItem(position), this, this.shouldShowIcons() ? 0 : 4);
    }

    public void setBounds(Rect rect) {
        this.mPopupBounds = rect;
    }

    @Override
    public boolean expandItemActionView(androidx.appcompat.view.menu.MenuBuilder menu , androidx.appcompat.view.menu.MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(androidx.appcompat.view.menu.MenuBuilder menu , androidx.appcompat.view.menu.MenuItemImpl item) {
        return false;
    }

    @Override
    public void initForMenu(Context context, androidx.appcompat.view.menu.MenuBuilder menu) {
    }

    public abstract void addMenu(androidx.appcompat.view.menu.MenuBuilder menu);

    /**
     * Returns true here, so onItemClick passes 0 unless a subclass overrides this.
     */
    public boolean shouldShowIcons() {
        return true;
    }

    public abstract void setAnchorView(View anchor);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setContentWidth(int width);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setModal(boolean modal);

    public abstract void setVerticalOffset(int offset);
}
