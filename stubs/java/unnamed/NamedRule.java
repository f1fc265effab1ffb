// Stand-in for Tag Manager's string-predicate base (play-services-tagmanager, obfuscated), under
// the copy's name: a rule's id and its test of two strings.
package unnamed;

import com.google.android.gms.internal.zzai;

import java.util.Map;

public abstract class NamedRule {
    public final String ruleName;

    public NamedRule(String ruleName) {
        this.ruleName = ruleName;
    }

    public abstract boolean evaluate(String str, String str2, Map<String, zzai.zza> map);
}
