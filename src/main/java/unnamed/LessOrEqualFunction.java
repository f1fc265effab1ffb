/*
 * A comparison registered under the name from zzaf.zzjo's toString. It is true when value1
 * compares at or below value2, and the map is ignored.
 */
package unnamed;

import com.google.android.gms.internal.zzaf;
import com.google.android.gms.internal.zzai;

import java.util.Map;

/**
 * Comparison less-than or equals to. Maps to: {@literal <=}
 *
 * @see zzaf#zzjo
 */
public class LessOrEqualFunction extends AbstractFunction {

    public static final String functionName = zzaf.zzjo.toString();

    public LessOrEqualFunction() {
        super(functionName);
    }

    @Override
    public boolean evaluate(ComparableValue value1, ComparableValue value2, Map<String, zzai.zza> map) {
        return value1.compareTo(value2) <= 0;
    }
}
