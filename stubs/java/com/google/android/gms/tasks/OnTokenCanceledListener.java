// Stand-in for Play services' OnTokenCanceledListener (play-services-tasks).
package com.google.android.gms.tasks;

public interface OnTokenCanceledListener {
    void onCanceled();
}
