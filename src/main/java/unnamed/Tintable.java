/*
 * Declares setters for a tint color, a ColorStateList tint and a PorterDuff tint mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {

    public void setTint(int tintColor);

    public void setTintList(ColorStateList tint);

    public void setTintMode(PorterDuff.Mode tintMode);
}
