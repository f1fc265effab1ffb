/*
 * Supplies a flag's string value by calling values.zza() and looking up the flag's b field in the
 * result.
 */
package unnamed;

import com.google.android.gms.phenotype.PhenotypeFlag;
import com.google.android.gms.phenotype.zza;

public final class PhenotypeStringSupplier implements PhenotypeFlag.a {
    public final PhenotypeFlag phenotypeFlag;
    public final zza values;
    public PhenotypeStringSupplier(PhenotypeFlag phenotypeFlag, zza values) {
        this.phenotypeFlag = phenotypeFlag;
        this.values = values;
    }

    @Override
    public final Object zzh() {
        // The cast throws ClassCastException if the looked-up value is not a String.
        return (String) values.zza().get(this.phenotypeFlag.b);
    }
}
