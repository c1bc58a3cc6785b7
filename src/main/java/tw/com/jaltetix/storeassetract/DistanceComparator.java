/*
 * Sorts DistanceItem objects by their distance field in ascending order, smallest first, using
 * Double.compare.
 */
package tw.com.jaltetix.storeassetract;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {

    // compare distance
    @Override
    public int compare(Object o, Object t1) {
        DistanceItem m1 = (DistanceItem)o;
        DistanceItem m2 = (DistanceItem)t1;

        return Double.compare(m1.distance, m2.distance);
    }
}
