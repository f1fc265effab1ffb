/*
 * Adapts TagFunction for subclasses that only consume their arguments: zzaw hands the whole
 * parameter map to processArgs, then returns zzdm.zzchl() whatever the arguments held.
 */
package unnamed;

import com.google.android.gms.internal.zzai;
import com.google.android.gms.tagmanager.zzdm;

import java.util.Map;

public abstract class AbstractArgsFunction extends TagFunction {
    public AbstractArgsFunction(String functionName, String... argNames) {
        super(functionName, argNames);
    }

    @Override
    public boolean zzcds() {
        // Fixed to false for every subclass, which cannot override it differently without
        // overriding this method again.
        return false;
    }

    @Override
    public zzai.zza zzaw(Map<String, zzai.zza> parameters) {
        processArgs(parameters);
        return zzdm.zzchl();
    }

    public abstract void processArgs(Map<String, zzai.zza> args);
}
