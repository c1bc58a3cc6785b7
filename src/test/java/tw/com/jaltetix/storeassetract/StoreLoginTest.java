/*
 * Robolectric tests of the store's library login form. The setup seeds the private list of the
 * BookShelf singleton by reflection and builds StoreAssetRactActivity. It then sets
 * StoreState.currentLibrary and clicks the library card button, so StoreLoginFragment is added and
 * found by its class-name tag. Tests drive the fragment's public fields directly. Some click the
 * login button to see the input checks. Others put a LoginResult and a device token on a
 * hand-built LoginTask, then call LoginResultCallback.onDismiss to see how an answer is handled.
 * BookShelf and StoreState are static, so the setup rewrites both before each login opens.
 */
package tw.com.jaltetix.storeassetract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.jaltetix.hyreadcn.StoreAssetRactActivity;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import tw.com.jaltetix.r00.callback.LoginResultCallback;
import tw.com.jaltetix.r00.login.LoginTask;
import tw.com.jaltetix.storeassetract.login.StoreLoginFragment;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreLoginTest {
    /**
     * The activity under test, held as HostActivity, which StoreAssetRactActivity is assigned to.
     */
    private HostActivity store;
    private StoreLoginFragment login;

    /**
     * Builds a BookItem whose id, title and publisher all equal the given text, so a test can tell
     * by bookId which account reached a screen.
     */
    private static BookItem library(String id) {
        BookItem library = new BookItem();
        library.bookId = id;
        library.title = id;
        library.publisher = id;
        return library;
    }

    // the library card button opens the login of the library on show
    @Before
    public void openLogin() throws Exception {
        // the shelf reads its accounts from the database when its list is empty, and that stops
        // (README): here another library's account already stands in its list
        Field books = BookShelf.class.getDeclaredField("books");
        // The field is read by name through reflection, and setAccessible lets the test reach it
        // whatever its declared access.
        books.setAccessible(true);
        // This is the singleton's own list object, so the clear and add below change what the
        // shelf itself holds.
        List<BookItem> shelf = (List<BookItem>) books.get(BookShelf.getInstance());
        // Cleared first so that entries left by an earlier test in the same process don't carry
        // over.
        shelf.clear();
        shelf.add(library("other"));
        store = Robolectric.buildActivity(StoreAssetRactActivity.class).setup().get();
        // Set after the activity is built but before the click, so the login that opens is for
        // "city", as the first test checks.
        StoreState.currentLibrary = library("city");
        store.findViewById(R.id.libraryCardBtn).performClick();
        // Running the main looper's pending work commits the fragment transaction, so
        // findFragmentByTag can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        login = (StoreLoginFragment) store.getFragmentManager().findFragmentByTag(StoreLoginFragment.class.getName());
    }

    @Test
    public void theLoginButtonRefusesAnEmptyAccountAndAWrongEmail() {
        assertEquals("city", login.selectedAccount.bookId);
        // With the account field empty, the click shows an alert with the illegal-account text,
        // creates no LoginTask and leaves the button enabled.
        login.loginButton.performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(store.getString(R.string.store_login_illegal_account), shadowOf(refused).getMessage());
        assertNull(login.loginTask);
        assertTrue(login.loginButton.isEnabled());

        login.accountField.setText("A123");
        login.emailField.setText("not-an-address");
        login.loginButton.performClick();
        // A bad email turns the email label opaque red (ARGB 0xFFFF0000), and still no task is
        // made.
        assertEquals(0xFFFF0000, ((TextView) login.rootView.findViewById(R.id.store_login_email_label)).getCurrentTextColor());
        assertNull(login.loginTask);

        // a filled form passes the checks and stops at the label's colour, a hidden name (README)
        login.emailField.setText("");
        login.rootView.findViewById(R.id.loginPrivacyCheck).performClick();
        try {
            login.loginButton.performClick();
        } catch (IllegalArgumentException hiddenColour) {
            // The button is already disabled by the time the exception escapes, so the checks
            // passed and the login began.
            assertFalse(login.loginButton.isEnabled());
            return;
        }
        // Reached only if the click threw nothing.
        throw new AssertionError("the login went past the hidden colour");
    }

    @Test
    public void anAnswerOverTheDeviceLimitListsTheDevicesToRemove() throws Exception {
        // The task is built by hand with account "A123" and the selected account, and its answer
        // fields are filled directly.
        login.loginTask = new LoginTask(store, login.loginImage, "A123", "", null, login.selectedAccount, "");
        LoginResult answer = new LoginResult();
        answer.setResponseCode(200);
        login.loginTask.loginResult = answer;
        // The device answer gives a limit of 2 with two devices already joined, d1 and d2.
        login.loginTask.deviceToken = "{limit:'2',devices:[{id:'d1',name:'Phone',join_time:'90'},{id:'d2',name:'Tablet',join_time:'120'}]}";
        new LoginResultCallback(login).onDismiss();
        // The callback registers a login status receiver on the fragment.
        assertNotNull(login.loginStatusReceiver);

        // the device list opens and stops at its date format, a hidden pattern (README)
        try {
            // The exception is swallowed because the dialog fragment can still be found afterwards
            // and its data checked.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (IllegalArgumentException hiddenPattern) {
        }
        DeleteDeviceDialog devices = (DeleteDeviceDialog) store.getFragmentManager().findFragmentByTag(DeleteDeviceDialog.class.getName());
        assertEquals("city", devices.book.bookId);
        // The devices keep the JSON order, so index 1 is the second one, "Tablet".
        assertEquals("Tablet", devices.device.getDevices().get(1).getName());
    }

    // the answer's dialog says why a login failed: refused by the library, or no answer at all
    @Test
    @Config(application = tw.com.jaltetix.store.StoreApplication.class)
    public void aRefusedOrUnansweredLoginSaysWhy() {
        login.loginTask = new LoginTask(store, login.loginImage, "A123", "", null, login.selectedAccount, "");
        LoginResult refused = new LoginResult();
        // A 401 answer leads to the fail alert and the login-fail text, and the button is enabled
        // again for another try.
        refused.setResponseCode(401);
        login.loginTask.loginResult = refused;
        new LoginResultCallback(login).onDismiss();
        assertEquals(store.getString(R.string.store_login_message_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(store.getString(R.string.store_login_message_login_fail), login.loginText.getText().toString());
        assertTrue(login.loginButton.isEnabled());

        // With no result but an error message, the network-fail branch is taken; only the start of
        // the message is checked.
        login.loginTask.loginResult = null;
        login.loginTask.errorMessage = "timeout";
        new LoginResultCallback(login).onDismiss();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(store.getString(R.string.store_login_message_network_fail)));
    }
}
