package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlurTransformationTest {

    @Test
    public void theCoversEdgesAreBlurred() {
        // a cover half black, half white
        Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                cover.setPixel(x, y, x < 32 ? Color.BLACK : Color.WHITE);
            }
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        Bitmap blurred = new BlurTransformation(context, 4)
                .transform(BitmapResource.obtain(cover, Glide.get(context).getBitmapPool()), 64, 64).get();

        assertEquals(64, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2));
        assertNotEquals(0, edge);
        assertNotEquals(255, edge);
    }
}
