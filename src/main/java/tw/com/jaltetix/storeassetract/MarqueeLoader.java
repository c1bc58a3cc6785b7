package tw.com.jaltetix.storeassetract;

import android.content.AsyncTaskLoader;
import android.content.Context;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.Marquee;
import com.ralrelix.service.LibraryServiceImpl;

import java.util.Map;

/**
 * loader to fetch marquees in background
 */
public final class MarqueeLoader extends AsyncTaskLoader {

    private BookItem book;
    Marquee[] marquees = null;  // result parsed from the response

    public MarqueeLoader(Context context, BookItem bookItem) {
        super(context);
        book = bookItem;
    }

    @Override
    public Object loadInBackground() {
        // The return value is always null; callers read the marquees field instead.
        return loadMarquees();
    }

    /**
     * load marquees
     */
    private Void loadMarquees() {
        try {
            LibraryServiceImpl service = new LibraryServiceImpl();
            Map<String, String> map = service.getMarquee(book.pubDate);
            String resultCode = (String) map.get(ActionBar$1.split("btac{{er[v~~", 176));
            String marqueeData = (String) map.get(ActionBar$1.split("{ox|b`|uS}wm", 9));

            // parse marquee data
            if (ActionBar$1.split("323", 385).equals(resultCode)) {
                // Only the matching result code parses the data; any other code yields an empty
                // array.
                com.google.gson.Gson parser = new com.google.gson.Gson();
                marquees = parser.fromJson(marqueeData, Marquee[].class);
            }
            else {
                // otherwise no marquees
                marquees = new Marquee[0];
            }
        }
        catch (Exception e) {
            // After an exception, marquees is reset to null, which
            // tells a failure apart from an empty result.
            marquees = null;
            e.printStackTrace();
        }

        return null;
    }

}
