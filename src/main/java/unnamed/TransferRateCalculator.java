/*
 * Derives minimum, maximum and average transfer rates from DataHolder samples. getInstance must
 * run first, because it stores the Context that computeTransferRates uses to read cut-off factors
 * from TestConfig. Both instance methods sort the caller's list in place with DataHolderComparator
 * and then read rates by position: computeTransferRates over a window starting at index 3, and
 * averageTopRate over up to twelve positive rates taken from the end.
 */
package unnamed;

import android.content.Context;

import com.welvador.aftm.bean.DataHolder;
import com.welvador.aftm.holders.TransferRateHolder;

import java.util.Collections;
import java.util.List;

public class TransferRateCalculator {
    public static Context appContext;
    public static final String TAG = NetworkUtils.class.getSimpleName();

    public static TransferRateCalculator instance = null;

    public static TransferRateCalculator getInstance(Context applicationContext) {
        appContext = applicationContext;
        if (instance == null) {
            instance = new TransferRateCalculator();
        }

        return instance;
    }

    public static Double averageRate(List<DataHolder> list, int fromIndex, int endIndex, Boolean excludeLowerRanges) {
        Double avgSpeed = 0.0;

        Double bytesTransferred = 0.0;
        Double transferTime = 0.0;
        Double avgSpeedAbove01 = 0.0;

        for (int i = fromIndex; i <= endIndex - 1; i++) {
            DataHolder item = list.get(i);
            if (item.getRate() > 0.1 || !excludeLowerRanges) {
                bytesTransferred += item.getBytes();
                transferTime += item.getDuration();
                avgSpeedAbove01 += item.getRate();
            }
        }

        // Divides by the whole window size, endIndex - fromIndex, not by the number of rates kept,
        // so skipped rates count as zero: rates 0.05, 2 and 4 at indexes 3 to 5, with fromIndex 3,
        // endIndex 6 and exclusion on, give 6 / 3 = 2.0.
        avgSpeed = avgSpeedAbove01 / (endIndex - fromIndex);
        return avgSpeed;
    }

    public double averageTopRate(List<DataHolder> list) {

        double avgTopItsRate = 0;
        double speedSum = 0;
        int speedSumNumItems = 0;

        try {
            if (list.size() > 0) {
                Collections.sort(list, new DataHolderComparator());
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Stops once twelve positive rates have been summed; zero and negative rates
                    // are skipped without counting, so a list ending in rates 0, 3, 5 gives (5 +
                    // 3) / 2 = 4.
                    if (speedSumNumItems != 12) {
                        double rate = list.get(i).getRate();
                        if (rate > 0) {
                            speedSum += rate;
                            speedSumNumItems++;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            return 0;
        }
        // Returns 0 for an empty list or one with no positive rate, which avoids a division by
        // zero.
        if (speedSumNumItems == 0) {
            return 0;
        }
        avgTopItsRate = speedSum / speedSumNumItems;
        return avgTopItsRate;
    }

    public TransferRateHolder computeTransferRates(List<DataHolder> samples, Boolean excludeBelowHighQ) {
        double tDiv = new Float(TestConfig.getInstance(appContext).getLowerCutOffFactor()).doubleValue();
        double iDiv = new Float(TestConfig.getInstance(appContext).getUpperCutOffFactor()).doubleValue();

        int fromIndex = 3;
        int endIndex;
        Double max = 0.0, min = 0.0, avg = 0.0;

        Collections.sort(samples, new DataHolderComparator());
        int lastIndex = samples.size() - 1;

        if (excludeBelowHighQ) {
            Math.floor(samples.size() * tDiv);
            // endIndex is floor(size * upper factor), capped at the last index. With 20 samples
            // and a factor of 0.9 it is 18, so max reads index 17 and the average covers indexes 3
            // to 17.
            endIndex = samples.size() * iDiv > lastIndex ? (int) Math.floor(lastIndex) : (int) Math.floor(samples.size() * iDiv);
        } else {
            Math.floor(samples.size() * tDiv);
            endIndex = samples.size() * iDiv > lastIndex ? (int) Math.floor(lastIndex) : (int) Math.floor(samples.size() * iDiv);
        }

        // With fewer than three samples, min, max and avg all stay 0.0.
        if (samples.size() >= 3) {

            if (samples.size() > 3) {
                min = samples.get(fromIndex).getRate();
            }

            max = samples.get(endIndex - 1).getRate();
            if (endIndex > fromIndex) {
                avg = TransferRateCalculator.averageRate(samples, fromIndex, endIndex, excludeBelowHighQ);
            }
        }

        TransferRateHolder trH = new TransferRateHolder();
        trH.setAvg(avg);
        trH.setMax(max);
        trH.setMin(min);

        return trH;
    }


}
