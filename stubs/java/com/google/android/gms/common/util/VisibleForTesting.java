// Stand-in for Play services' VisibleForTesting annotation (play-services-basement).
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
