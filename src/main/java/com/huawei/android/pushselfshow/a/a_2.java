/*
 * Carries out the action attached to a push message. The constructor stores a context and a
 * message, and a() compares the message's p field against six fixed strings to pick one of six
 * private handlers. Each handler builds an Intent from the message's fields and starts it through
 * the stored context, catching and logging its own exceptions. b() can pass control to g() after
 * it rewrites the message's URL fields. e() passes control to f() when the target package passes
 * the utils check. The static a(String) checks an action type against a fixed table of six
 * strings.
 */
package com.huawei.android.pushselfshow.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.c_2;

public class a_2 {
    /**
     * Table of the six action-type strings that a(String) accepts.
     */
    private static final String[] a = new String[]{ActionBarDrawerToggle$2.startsWith(115, ""), ActionBarDrawerToggle$2.startsWith(351, ""), ActionBarDrawerToggle$2.startsWith(2013, ""), ActionBarDrawerToggle$2.startsWith(11, ""), ActionBarDrawerToggle$2.startsWith(2193, ""), ActionBarDrawerToggle$2.startsWith(2107, "")};
    private Context b;
    /**
     * Message whose fields drive every handler; b() also writes its C, D, E and F fields.
     */
    private com.huawei.android.pushselfshow.b.a_2 c;

    public a_2(Context context, com.huawei.android.pushselfshow.b.a_2 msg) {
        this.b = context;
        this.c = msg;
    }

    /**
     * A linear scan with String.equals, so only an exact, case-sensitive match counts.
     */
    public static boolean a(String actionType) {
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals(actionType)) {
                return true;
            }
        }
        return false;
    }

    private void b() {
        c_2.a(ActionBarDrawerToggle$2.startsWith(-88, ""), ActionBarDrawerToggle$2.startsWith(5, ""));
        try {
            if (!(this.c.H == 0 || this.c.I == null || this.c.I.length() <= 0)) {
                if (this.c.C.indexOf("") != -1) {
                    // C is changed in place on the message, so the appended suffix stays on the
                    // message object after this call.
                    this.c.C += "" + this.c.I + "" + com.huawei.android.pushselfshow.utils.a_2.a(com.huawei.android.pushselfshow.utils.a_2.b(this.b));
                } else {
                    this.c.C += "" + this.c.I + "" + com.huawei.android.pushselfshow.utils.a_2.a(com.huawei.android.pushselfshow.utils.a_2.b(this.b));
                }
            }
            c_2.a(ActionBarDrawerToggle$2.startsWith(-24, ""), ActionBarDrawerToggle$2.startsWith(73, "") + this.c.C);
            // When G is nonzero, the final URL is copied into D and E and F are set before g()
            // runs, so the page opens inside this app rather than through an outside activity.
            if (this.c.G != 0) {
                this.c.D = this.c.C;
                this.c.F = ActionBarDrawerToggle$2.startsWith(47, "");
                this.c.E = ActionBarDrawerToggle$2.startsWith(103, "");
                g();
                return;
            }
            Uri uri = Uri.parse(this.c.C);
            Intent webIntent = new Intent();
            // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000), needed when the context used to
            // start the activity is not itself an Activity.
            webIntent.setAction(ActionBarDrawerToggle$2.startsWith(5, "")).setFlags(268435456).setData(uri);
            this.b.startActivity(webIntent);
        } catch (Exception e) {
            c_2.c(ActionBarDrawerToggle$2.startsWith(193, ""), e.toString(), e);
        }
    }

    /**
     * Builds a URI from a fixed prefix followed by field w and starts it in a new task.
     */
    private void c() {
        c_2.a(ActionBar$1.split("", 3), ActionBar$1.split("", 35));
        try {
            Intent webIntent = new Intent();
            webIntent.setAction(ActionBar$1.split("", 5)).setData(Uri.parse(ActionBar$1.split("", 6) + this.c.w)).setFlags(268435456);
            this.b.startActivity(webIntent);
        } catch (Exception e) {
            c_2.c(ActionBar$1.split("", 3), e.toString(), e);
        }
    }

    /**
     * Acts only when x is non-null. It builds a URI from a fixed scheme and x with no fragment,
     * adds y and z as extras and pins the intent to a fixed package. With a null x it starts
     * nothing and logs nothing.
     */
    private void d() {
        c_2.a(ActionBar$1.split("", 2655), ActionBar$1.split("", 731));
        Intent intent;
        try {
            if (this.c.x != null) {
                intent = new Intent();
                intent.setAction(ActionBar$1.split("", 1147)).setFlags(268435456).setData(Uri.fromParts(ActionBar$1.split("", -42), this.c.x, null)).putExtra(ActionBar$1.split("", 5), this.c.y).putExtra(ActionBar$1.split("", 275), this.c.z).setPackage(ActionBar$1.split("", -8));
                this.b.startActivity(intent);
            }
        } catch (Exception e) {
            c_2.c(ActionBar$1.split("", 6), e.toString(), e);
        }
    }

    /**
     * If package A passes the utils check, control goes to f(). Otherwise the message is recorded
     * against A, and an intent naming A is built for a fixed package if the utils resolver check
     * succeeds.
     */
    private void e() {
        Intent intent;
        try {
            c_2.a(ActionBarDrawerToggle$2.startsWith(2, ""), ActionBarDrawerToggle$2.startsWith(1827, "") + this.c.A);
            if (com.huawei.android.pushselfshow.utils.a_2.b(this.b, this.c.A)) {
                f();
            } else {
                try {
                    c_2.e(ActionBarDrawerToggle$2.startsWith(-66, ""), ActionBarDrawerToggle$2.startsWith(43, "") + this.c.a() + ActionBarDrawerToggle$2.startsWith(1763, "") + this.c.A);
                    com.huawei.android.pushselfshow.utils.a.a_2.a(this.b, this.c.a(), this.c.A);
                } catch (Exception dbError) {
                    // A failure while recording is only logged, and the remaining steps still run.
                    c_2.d(ActionBarDrawerToggle$2.startsWith(103, ""), ActionBarDrawerToggle$2.startsWith(5, ""), dbError);
                }
                intent = null;
                if (com.huawei.android.pushselfshow.utils.a_2.a(this.b, ActionBarDrawerToggle$2.startsWith(5, ""), new Intent(ActionBarDrawerToggle$2.startsWith(119, "")))) {
                    c_2.a(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(217, ""));
                    intent = new Intent(ActionBarDrawerToggle$2.startsWith(2583, ""));
                    intent.putExtra(ActionBarDrawerToggle$2.startsWith(1159, ""), this.c.A);
                    intent.setPackage(ActionBarDrawerToggle$2.startsWith(671, ""));
                    // 402653184 is 0x18000000, FLAG_ACTIVITY_NEW_TASK together with
                    // FLAG_ACTIVITY_MULTIPLE_TASK.
                    intent.setFlags(402653184);
                    c_2.a(ActionBarDrawerToggle$2.startsWith(3, ""), ActionBarDrawerToggle$2.startsWith(30, ""));
                    com.huawei.android.pushselfshow.utils.a_2.a(this.b, "", this.c);
                }
                // intent is still null here when the check before it failed, so nothing is
                // started.
                if (intent == null) {
                    c_2.a(ActionBarDrawerToggle$2.startsWith(441, ""), ActionBarDrawerToggle$2.startsWith(-103, ""));
                    return;
                }
                c_2.a(ActionBarDrawerToggle$2.startsWith(147, ""), ActionBarDrawerToggle$2.startsWith(765, "") + intent.toURI());
                this.b.startActivity(intent);
            }
        } catch (Exception e) {
            c_2.d(ActionBarDrawerToggle$2.startsWith(-75, ""), ActionBarDrawerToggle$2.startsWith(132, "") + e.toString());
        }
    }

    /**
     * Opens package A. It starts from the launch intent returned by utils, then prefers a custom
     * intent if the utils check accepts it for A. The custom intent is parsed from the URI string
     * g when g is present; otherwise it is built from action B.
     */
    private void f() {
        c_2.e(ActionBar$1.split("", 3), ActionBar$1.split("", 399));
        try {
            Intent customIntent;
            c_2.a(ActionBar$1.split("", 6), ActionBar$1.split("", -64) + this.c.A + ActionBar$1.split("", 295) + this.c.g);
            Intent launchIntent = com.huawei.android.pushselfshow.utils.a_2.a(this.b, this.c.A);
            if (this.c.g != null) {
                try {
                    customIntent = Intent.parseUri(this.c.g, 0);
                    // Clearing the selector and setting the package keep the parsed intent from
                    // resolving to components outside package A.
                    customIntent.setSelector(null);
                    customIntent.setPackage(this.c.A);
                    c_2.a(ActionBar$1.split("", 4), ActionBar$1.split("", 2623) + customIntent.toURI());
                    if (com.huawei.android.pushselfshow.utils.a_2.a(this.b, this.c.A, customIntent)) {
                        launchIntent = customIntent;
                    }
                } catch (Exception e) {
                    // A parse failure is logged, and the launch intent from utils stays in use.
                    c_2.a(ActionBar$1.split("", 3), ActionBar$1.split("", -18), e);
                }
            } else {
                if (this.c.B != null) {
                    customIntent = new Intent(this.c.B);
                    if (com.huawei.android.pushselfshow.utils.a_2.a(this.b, this.c.A, customIntent)) {
                        launchIntent = customIntent;
                    }
                }
                launchIntent.setPackage(this.c.A);
            }
            // Reached with null when the g branch was taken, utils returned no launch intent and
            // the custom intent was not accepted.
            if (launchIntent == null) {
                c_2.a(ActionBar$1.split("", 75), ActionBar$1.split("", 2065));
                return;
            }
            // The intent is started only if this utils check on the context and intent passes;
            // otherwise an error is logged.
            if (com.huawei.android.pushselfshow.utils.a_2.a(this.b, launchIntent)) {
                // 805437440 is 0x30020000: FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_SINGLE_TOP and
                // FLAG_ACTIVITY_REORDER_TO_FRONT.
                launchIntent.setFlags(805437440);
                c_2.a(ActionBar$1.split("", 100), ActionBar$1.split("", 24) + launchIntent.toURI());
                this.b.startActivity(launchIntent);
            } else {
                c_2.c(ActionBar$1.split("", 1677), ActionBar$1.split("", 66));
            }
        } catch (Exception e) {
            c_2.c(ActionBar$1.split("", 102), e.toString(), e);
        }
    }

    /**
     * Starts a fixed component inside the host app's own package, passing E and the results of the
     * message's c() and d() as extras.
     */
    private void g() {
        try {
            c_2.e(ActionBar$1.split("", 77), ActionBar$1.split("", 285));
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this.b.getPackageName(), ActionBar$1.split("", 1037)));
            intent.putExtra(ActionBar$1.split("", 152), this.c.E);
            intent.putExtra(ActionBar$1.split("", 59), this.c.c());
            intent.putExtra(ActionBar$1.split("", 109), this.c.d());
            // 268468240 is 0x10008010, which contains FLAG_ACTIVITY_NEW_TASK (0x10000000) and
            // FLAG_ACTIVITY_CLEAR_TASK (0x8000) plus bit 0x10.
            intent.setFlags(268468240);
            intent.setPackage(this.b.getPackageName());
            this.b.startActivity(intent);
        } catch (Exception e) {
            c_2.c(ActionBar$1.split("", 1593), ActionBar$1.split("", 147), e);
        }
    }

    /**
     * Entry point. With a null context or message it only logs, and a p value that matches none of
     * the six strings is logged without any action.
     */
    public void a() {
        c_2.a(ActionBarDrawerToggle$2.startsWith(115, ""), ActionBarDrawerToggle$2.startsWith(68, ""));
        // Dispatch on the message's action type
        if (this.b == null || this.c == null) {
            c_2.a(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(-77, ""));
        } else if (ActionBarDrawerToggle$2.startsWith(7, "").equals(this.c.p)) {
            e();
        } else if (ActionBarDrawerToggle$2.startsWith(-39, "").equals(this.c.p)) {
            f();
        } else if (ActionBarDrawerToggle$2.startsWith(32, "").equals(this.c.p)) {
            d();
        } else if (ActionBarDrawerToggle$2.startsWith(17, "").equals(this.c.p)) {
            c();
        } else if (ActionBarDrawerToggle$2.startsWith(3, "").equals(this.c.p)) {
            g();
        } else if (ActionBarDrawerToggle$2.startsWith(2419, "").equals(this.c.p)) {
            b();
        } else {
            c_2.a(ActionBarDrawerToggle$2.startsWith(605, ""), this.c.p + ActionBarDrawerToggle$2.startsWith(106, ""));
        }
    }
}
