package tw.com.jaltetix.storeassetract;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.BookItem;

import java.text.DecimalFormat;

/**
 * item class holding a book and its distance
 */
public final class DistanceItem {

    public BookItem book;
    public String distanceText;
    private DecimalFormat decimalFormat = new DecimalFormat(ActionBar$1.split("ocml", -20));
    /**
     * The raw value, not the formatted text, is what DistanceComparator sorts by.
     */
    double distance;

    public DistanceItem(BookItem bookItem, double dis) {
        book = bookItem;
        distance = dis;
        // For example, a distance of 2500 becomes 2.5 before formatting.
        distanceText = decimalFormat.format(dis / 1000.0); // convert to KM
    }
}
