/*
 * Single-method callback for a Play services Result.
 */
package unnamed;

import com.google.android.gms.common.api.Result;

/**
 * Single-method callback that receives a Play-services Result.
 */
public interface StatusResultCallback {
    void onResult(Result result);
}
