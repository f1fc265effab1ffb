/*
 * Sorting with it puts the lowest rate first; Double.compare also places NaN after every number
 * and -0.0 before 0.0.
 */
package unnamed;

import com.welvador.aftm.bean.DataHolder;

import java.util.Comparator;

/**
 * Orders throughput samples by rate, slowest first.
 */
public class DataHolderComparator implements Comparator<DataHolder> {

    @Override
    public int compare(DataHolder first, DataHolder second) {
        return Double.compare(first.getRate(), second.getRate());
    }
}
