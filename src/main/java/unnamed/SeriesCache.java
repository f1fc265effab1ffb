/*
 * Maps SsidInfo keys to graph series in a sorted TreeMap, so keys must be comparable to each
 * other. Series are added only when their key is absent, and removeSeriesNotIn drops every series
 * whose key is outside a given set and returns the dropped series.
 */
package unnamed;

import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SeriesCache {

    public final Map<SsidInfo, BaseSeries<DataPoint>> seriesMap = new TreeMap<>();

    public SeriesCache() {
    }

    public boolean hasSeries(SsidInfo bssid) {
        return this.seriesMap.containsKey(bssid);
    }

    /**
     * If the key is already present the passed series is ignored and the stored one is returned.
     */
    public BaseSeries<DataPoint> getOrPutSeries(SsidInfo bssid, BaseSeries<DataPoint> series) {
        if(!this.hasSeries(bssid)) {
            this.seriesMap.put(bssid, series);
        }

        return this.seriesMap.get(bssid);
    }

    public List<BaseSeries<DataPoint>> removeSeriesNotIn(Set<SsidInfo> bssids) {
        List<BaseSeries<DataPoint>> removedSeries = new ArrayList();
        // Keys are collected first and removed in a second loop, because removing from the map
        // while iterating its key set would throw ConcurrentModificationException.
        List<SsidInfo> keysToRemove = new ArrayList();
        Iterator iterator =  this.seriesMap.keySet().iterator();

        SsidInfo bssid;
        while(iterator.hasNext()) {
            bssid = (SsidInfo)iterator.next();
            if(!bssids.contains(bssid)) {
                // The series is captured before removal so it can be returned.
                removedSeries.add(this.seriesMap.get(bssid));
                keysToRemove.add(bssid);
            }
        }

        iterator = keysToRemove.iterator();

        while(iterator.hasNext()) {
            bssid = (SsidInfo)iterator.next();
            this.seriesMap.remove(bssid);
        }

        return removedSeries;
    }
}
