// Stand-in for Play services' GcmTaskService (play-services-gcm): a service that runs scheduled
// tasks. Nothing schedules any here.
package com.google.android.gms.gcm;

import android.app.Service;

/**
 * Unlike play-services-gcm, declares no abstract onRunTask, so subclasses have nothing to
 * implement.
 */
public abstract class GcmTaskService extends Service {
}
