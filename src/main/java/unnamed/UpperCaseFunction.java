/*
 * TagFunction built with functionId and the one argument argKey. zzaw converts that parameter
 * through zzdm.zzg, upper-cases it in the default locale and wraps the result with zzdm.zzat,
 * while zzcds returns true.
 */
package unnamed;

import com.google.android.gms.internal.zzaf;
import com.google.android.gms.internal.zzag;
import com.google.android.gms.internal.zzai;
import com.google.android.gms.tagmanager.zzdm;

import java.util.Map;

public class UpperCaseFunction extends TagFunction {
    public static final String functionId = zzaf.zzir.toString();
    public static final String argKey = zzag.zzmi.toString();

    public UpperCaseFunction() {
        super(functionId, argKey);
    }

    @Override
    public zzai.zza zzaw(Map<String, zzai.zza> parameters) {
        String arg = zzdm.zzg(parameters.get(argKey)).toUpperCase();
        return zzdm.zzat(arg);
    }

    @Override
    public boolean zzcds() {
        return true;
    }
}
