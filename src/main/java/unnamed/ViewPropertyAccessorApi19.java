/*
 * Forwards each accessor operation to the corresponding View transition-specific method, such as
 * transition alpha, transition visibility and matrix transforms between local and global
 * coordinates.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

public class ViewPropertyAccessorApi19 extends ViewPropertyAccessor {

    @Override
    public float getAlpha(View view) {
        // Transition alpha is a factor separate from the view's own alpha, so these reads and
        // writes leave View.getAlpha unchanged.
        return view.getTransitionAlpha();
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void setAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void setVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public void mapToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void mapToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
