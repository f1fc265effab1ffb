// Stand-in for Tag Manager's number-predicate base (play-services-tagmanager, obfuscated), under
// the copy's name: a function's id and its test of two numbers.
package unnamed;

import com.google.android.gms.internal.zzai;

import java.util.Map;

public abstract class AbstractFunction {
    public final String functionName;

    public AbstractFunction(String functionName) {
        this.functionName = functionName;
    }

    public abstract boolean evaluate(ComparableValue value1, ComparableValue value2, Map<String, zzai.zza> map);
}
