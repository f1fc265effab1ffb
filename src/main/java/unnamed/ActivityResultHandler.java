/*
 * Declares one callback that takes the same three arguments as an activity's onActivityResult.
 */
package unnamed;

import android.content.Intent;

/**
 * Receives the results that an activity forwards from its onActivityResult.
 */
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
