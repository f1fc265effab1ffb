/*
 * When run, calls the static zzki.l with the owner and payload, then zza on the owner, always in
 * that order.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzki;
import com.google.android.gms.measurement.internal.zzkq;

public final class ServiceTaskRunnable implements Runnable {
   public final zzki owner;
   public final zzkq payload;

   public ServiceTaskRunnable(zzki owner, zzkq payload) {
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void run() {
      zzki.l(this.owner, this.payload);
      this.owner.zza();
   }
}
