/*
 * Orders BookItem or DistanceItem values by book title using a Traditional Chinese Collator. The
 * type of the first argument alone decides the cast, so mixing the two kinds in one comparison
 * throws a ClassCastException.
 */
package tw.com.jaltetix.storeassetract;

import com.ralrelix.domain.BookItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class TraditionalChineseComparator implements Comparator {

    Comparator collator;

    public TraditionalChineseComparator() {
        collator = Collator.getInstance(Locale.TRADITIONAL_CHINESE);
    }

    // compare title
    @Override
    public int compare(Object o, Object t1) {
        if (o instanceof BookItem) {
            BookItem b1 = (BookItem)o;
            BookItem b2 = (BookItem)t1;
            return collator.compare(b1.title, b2.title);
        }
        else {
            DistanceItem m1 = (DistanceItem)o;
            DistanceItem m2 = (DistanceItem)t1;
            return collator.compare(m1.book.title, m2.book.title);
        }
    }
}
