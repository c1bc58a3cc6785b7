/*
 * Checks the three comparators of the library list: EnglishComparator on BookItem titles,
 * TraditionalChineseComparator on the titles inside DistanceItem, and DistanceComparator on the
 * distance each DistanceItem holds. Lists are sorted with Collections.sort, which is stable, so
 * items the comparator treats as equal keep the order they were given in; the tests on ties rely
 * on this.
 */
package tw.com.jaltetix.storeassetract;

import static org.junit.Assert.assertEquals;

import com.ralrelix.domain.BookItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// the library list's orders: by title under each language's collation, or by distance
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryOrderTest {

    private static BookItem library(String title) {
        BookItem book = new BookItem();
        book.title = title;
        return book;
    }

    /**
     * Reads the title from either kind of item; anything that is not a BookItem is cast to
     * DistanceItem.
     */
    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<String>();
        for (Object item : items) {
            titles.add(item instanceof BookItem ? ((BookItem) item).title : ((DistanceItem) item).book.title);
        }
        return titles;
    }

    @Test
    public void titlesFollowTheLanguagesCollation() {
        List<BookItem> english = new ArrayList<BookItem>(Arrays.asList(library("zebra"), library("Apple"), library("apple"), library("Éclair")));
        Collections.sort(english, new EnglishComparator());
        // The lower-case title comes before the capitalised one, and É sorts among the E's instead
        // of after z as plain char order would put it.
        assertEquals(Arrays.asList("apple", "Apple", "Éclair", "zebra"), titles(english));

        List<DistanceItem> chinese = new ArrayList<DistanceItem>(Arrays.asList(
                new DistanceItem(library("\u81fa\u5317"), 1), new DistanceItem(library("\u4e00\u5efa"), 2)));
        Collections.sort(chinese, new TraditionalChineseComparator());
        assertEquals(Arrays.asList("\u4e00\u5efa", "\u81fa\u5317"), titles(chinese));
    }

    @Test
    public void librariesOfOneTitleKeepTheirOrder() {
        // Two items with the same title compare as 0, and the stable sort leaves them in the order
        // given.
        BookItem first = library("Apple"), second = library("Apple");
        List<BookItem> english = new ArrayList<BookItem>(Arrays.asList(first, second));
        Collections.sort(english, new EnglishComparator());
        assertEquals(Arrays.asList(first, second), english);

        // Equal titles at distances 1 and 2 must stay in the order near, far.
        DistanceItem near = new DistanceItem(library("\u81fa\u5317"), 1), far = new DistanceItem(library("\u81fa\u5317"), 2);
        List<DistanceItem> chinese = new ArrayList<DistanceItem>(Arrays.asList(near, far));
        Collections.sort(chinese, new TraditionalChineseComparator());
        assertEquals(Arrays.asList(near, far), chinese);
    }

    @Test
    public void nearerLibrariesComeFirst() {
        List<DistanceItem> near = new ArrayList<DistanceItem>(Arrays.asList(
                new DistanceItem(library("far"), 2500), new DistanceItem(library("near"), 300), new DistanceItem(library("mid"), 1200)));
        Collections.sort(near, new DistanceComparator());
        assertEquals(Arrays.asList("near", "mid", "far"), titles(near));
    }
}
