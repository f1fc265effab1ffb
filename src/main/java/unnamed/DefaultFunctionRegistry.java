/*
 * A registry that ignores added function blocks and answers every function name with a new
 * NoOpValue.
 */
package unnamed;

import com.google.android.gms.internal.zzai;

/**
 * Default Function registry. No operation.
 */
public class DefaultFunctionRegistry implements FunctionRegistry {

    @Override
    public FunctionValue getFunctionValue(String functionName) {
        return new NoOpValue();
    }

    @Override
    public void addFunctionBlock(zzai.zza functionBlock) {
       // no op.
    }
}
