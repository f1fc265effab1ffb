/*
 * Callback that receives a view with its new width, height and x, y position.
 */
package unnamed;

import android.view.View;

public interface ViewBoundsListener {

    public void onBoundsChanged(View v, int width, int height, int x, int y);
}
