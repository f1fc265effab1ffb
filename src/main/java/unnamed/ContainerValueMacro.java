/*
 * Exposes the string from containerHolder.zzcdm() as a tag function value, registered under the
 * name zzaf.zzgz.toString().
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.zzaf;
import com.google.android.gms.internal.zzai;
import com.google.android.gms.tagmanager.zza;
import com.google.android.gms.tagmanager.zzdm;

import java.util.Map;

public class ContainerValueMacro extends TagFunction {
    public static final String functionName = zzaf.zzgz.toString();
    public final zza containerHolder;

    public ContainerValueMacro(Context context) {
        this(zza.zzdz(context));
    }

    public ContainerValueMacro(zza containerHolder) {
        super(functionName);
        this.containerHolder = containerHolder;
        // zzcdm() is called once here and its result discarded; zzaw calls it again on every
        // evaluation.
        containerHolder.zzcdm();
    }

    @Override
    public boolean zzcds() {
        return false;
    }

    @Override
    public zzai.zza zzaw(Map<String, zzai.zza> parameters) {
        String result = containerHolder.zzcdm();
        // A null string maps to zzdm.zzchl(), any other string to zzdm.zzat(result).
        return result == null ? zzdm.zzchl() : zzdm.zzat(result);
    }
}
