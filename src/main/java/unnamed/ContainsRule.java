/*
 * A named rule whose evaluate reports whether the first string contains the second as a substring,
 * ignoring the map argument.
 */
package unnamed;

import com.google.android.gms.internal.zzaf;
import com.google.android.gms.internal.zzai;

import java.util.Map;

public class ContainsRule extends NamedRule {
    public static final String ruleName = zzaf.zzjl.toString();

    public ContainsRule() {
        super(ruleName);
    }

    @Override
    public boolean evaluate(String str, String str2, Map<String, zzai.zza> map) {
        return str.contains(str2);
    }
}
