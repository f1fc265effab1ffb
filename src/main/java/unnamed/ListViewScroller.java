package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

public final class ListViewScroller {

    /**
     * On API 19 and up, scrollListBy scrolls the list. Older versions move the first visible
     * item's top up by pixels.
     */
    @SuppressWarnings("deprecation")
    public static void scrollListByPixels(ListView listView, int pixels) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listView.scrollListBy(pixels);
        } else {
            // Figure out what the first item on the list is and where it
            // is currently located
            int ypos = pixels;
            int firstPos = listView.getFirstVisiblePosition();
            // No visible item or no child, as in an empty list, leaves the list as it is.
            if (firstPos == -1) return;

            View firstChild = listView.getChildAt(0);
            if (firstChild == null) return;
            // E.g. a top at -10 scrolled by 30 pixels is placed at -40.
            ypos = firstChild.getTop() - ypos;
            listView.setSelectionFromTop(firstPos, ypos);
        }
    }
}
