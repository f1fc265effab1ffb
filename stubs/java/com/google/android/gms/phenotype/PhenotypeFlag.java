// Stand-in for Play services' PhenotypeFlag (play-services-phenotype): a named flag (b) and the
// supplier interface of its value (a).
package com.google.android.gms.phenotype;

public class PhenotypeFlag {
    public final String b;

    public PhenotypeFlag(String name) {
        this.b = name;
    }

    public interface a {
        Object zzh();
    }
}
