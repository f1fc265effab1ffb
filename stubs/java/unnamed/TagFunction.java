// Stand-in for Tag Manager's function-call base (play-services-tagmanager, obfuscated), under the
// copies' name: a function's id and argument keys, and the two members each function implements.
package unnamed;

import com.google.android.gms.internal.zzai;

import java.util.Map;

public abstract class TagFunction {
    public final String functionId;
    public final String[] argKeys;

    public TagFunction(String functionId, String... argKeys) {
        this.functionId = functionId;
        this.argKeys = argKeys;
    }

    public abstract zzai.zza zzaw(Map<String, zzai.zza> parameters);

    public abstract boolean zzcds();
}
