/*
 * Hands a stored zzej service to the c field of a zzji connection, holding the connection's lock
 * so the flag reset and hand-over happen as one step for other code synchronized on it.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzej;
import com.google.android.gms.measurement.internal.zzji;

public final class ServiceConnectRunnable implements Runnable {
   public final zzji connection;
   public final zzej service;

   public ServiceConnectRunnable(zzji connection, zzej service) {
      this.connection = connection;
      this.service = service;
   }

   @Override
   public final void run() {
      synchronized (this.connection) {
         // clear the flag on the connection before handing the service over
         zzji.a(this.connection, false);
         // The service is passed on only when zzaa() on c returns false; otherwise nothing is
         // logged or handed over.
         if (!this.connection.c.zzaa()) {
            this.connection.c.zzq().zzw().zza("Connected to service");
            this.connection.c.zza(this.service);
         }

      }
   }
}
