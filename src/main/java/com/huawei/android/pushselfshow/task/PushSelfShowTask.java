/*
 * Background thread that decides whether to show one push message and then shows it. run calls
 * dispatch, which picks a check from the message's command type: app installed, network connected,
 * or content URL usable. If the check passes, launchIntent tries to start an activity for command
 * types that carry one, and otherwise SelfShowNotifier shows the message. Failed checks send an
 * event through SelfShowUtils.reportEvent. handleUrl may rewrite the message's content type and
 * URL, so it changes the message before it is shown.
 */
package com.huawei.android.pushselfshow.task;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.model.PushMessage;
import com.huawei.android.pushselfshow.richpush.tools.RichPushHelper;
import com.huawei.android.pushselfshow.richpush.tools.RichPushLoader;
import com.huawei.android.pushselfshow.utils.SelfShowUtils;

public class PushSelfShowTask extends Thread {
    private Context context = null;
    private PushMessage message = null;

    public PushSelfShowTask(Context context, PushMessage pushMessage) {
        this.context = context;
        this.message = pushMessage;
    }

    /**
     * Starts from the app's launch intent. intentUri takes priority over intentAction, and a
     * candidate intent replaces the launch intent only when canHandleIntent accepts it. The
     * package is set only on the intentAction path.
     */
    private static Intent buildIntent(Context context, PushMessage pushMessage) {
        if (pushMessage == null) {
            return null;
        }
        Intent intent = SelfShowUtils.getLaunchIntent(context, pushMessage.appPackageName);
        if (pushMessage.intentUri != null) {
            try {
                Intent intent2 = Intent.parseUri(pushMessage.intentUri, 0);
                PushLogger.debug(ActionBar$1.split("", 70), ActionBar$1.split("", 2) + intent2.toURI());
                if (SelfShowUtils.canHandleIntent(context, pushMessage.appPackageName, intent2)) {
                    intent = intent2;
                }
            } catch (Exception e) {
                // A URI that cannot be parsed is logged, and the launch intent is kept.
                PushLogger.debug(ActionBar$1.split("", 4), ActionBar$1.split("", 64), e);
            }
        } else {
            if (pushMessage.intentAction != null) {
                Intent intent2 = new Intent(pushMessage.intentAction);
                if (SelfShowUtils.canHandleIntent(context, pushMessage.appPackageName, intent2)) {
                    intent = intent2;
                }
            }
            intent.setPackage(pushMessage.appPackageName);
        }
        return intent;
    }

    /**
     * Any command type other than the three compared here passes without a check.
     */
    public boolean dispatch(Context context) {
        if (ActionBarDrawerToggle$2.startsWith(297, "").equals(this.message.cmdType)) {
            return checkAppInstalled(context);
        }
        if (ActionBarDrawerToggle$2.startsWith(81, "").equals(this.message.cmdType)) {
            return checkConnected(context);
        }
        return ActionBarDrawerToggle$2.startsWith(59, "").equals(this.message.cmdType) ? handleUrl(context) : true;
    }

    /**
     * Returns true when the message's intent could not be built or started.
     */
    public boolean launchIntent(Context context, PushMessage pushMessage) {
        // Only these two command types start an intent. Every other type returns false, so run
        // goes on to show the notification.
        if (ActionBar$1.split("", 83).equals(pushMessage.cmdType) || ActionBar$1.split("", 159).equals(pushMessage.cmdType)) {
            Intent intent = buildIntent(context, pushMessage);
            if (intent == null) {
                PushLogger.debug(ActionBar$1.split("", 4), ActionBar$1.split("", 5));
                return true;
            } else if (!SelfShowUtils.tryStartIntent(context, intent)) {
                PushLogger.info(ActionBar$1.split("", 66), ActionBar$1.split("", 4));
                return true;
            }
        }
        return false;
    }

    /**
     * Reports an event only when the target app is missing.
     */
    public boolean checkAppInstalled(Context context) {
        if (SelfShowUtils.isAppInstalled(context, this.message.appPackageName)) {
            return true;
        }
        SelfShowUtils.reportEvent(context, "", this.message);
        return false;
    }

    public boolean checkConnected(Context context) {
        if (SelfShowUtils.isNetworkConnected(context)) {
            return true;
        }
        SelfShowUtils.reportEvent(context, ActionBar$1.split("", 2585), this.message);
        return false;
    }

    /**
     * Returns true only for the two recognised content types. It may rewrite contentType and
     * contentUrl on the message as a side effect.
     */
    public boolean handleUrl(Context context) {
        if (this.message.contentUrl == null || this.message.contentUrl.length() == 0) {
            SelfShowUtils.reportEvent(context, "", this.message);
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(127, ""), ActionBarDrawerToggle$2.startsWith(16, ""));
            return false;
        }
        PushLogger.debug(ActionBarDrawerToggle$2.startsWith(1763, ""), ActionBarDrawerToggle$2.startsWith(343, "") + this.message.contentUrl + ActionBarDrawerToggle$2.startsWith(75, "") + this.message.contentType);
        // The content type is recognised either from the declared type or from the URL's suffix.
        if (ActionBarDrawerToggle$2.startsWith(54, "").equals(this.message.contentType) || this.message.contentUrl.endsWith(ActionBarDrawerToggle$2.startsWith(-16, ""))) {
            this.message.contentType = ActionBarDrawerToggle$2.startsWith(82, "");
            // When preloading is requested, a successfully downloaded local copy replaces the remote URL
            if (this.message.preloadMode == 1) {
                String path = RichPushHelper.resolvePath(ActionBarDrawerToggle$2.startsWith(86, ""));
                String localUrl = new RichPushLoader().download(context, this.message.contentUrl, this.message.contentDigest, path);
                if (localUrl != null && localUrl.length() > 0) {
                    this.message.contentUrl = localUrl;
                    this.message.contentType = ActionBarDrawerToggle$2.startsWith(3, "");
                }
                // Logged whether or not the download produced a local URL; if it did not, the
                // remote URL is kept.
                PushLogger.debug(ActionBarDrawerToggle$2.startsWith(-24, ""), ActionBarDrawerToggle$2.startsWith(3, "") + localUrl);
            }
            return true;
        } else if (ActionBarDrawerToggle$2.startsWith(79, "").equals(this.message.contentType) || this.message.contentUrl.endsWith(ActionBarDrawerToggle$2.startsWith(2583, ""))) {
            this.message.contentType = ActionBarDrawerToggle$2.startsWith(333, "");
            return true;
        } else {
            // An unrecognised content type is reported and rejected, so nothing is shown.
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(637, ""), ActionBarDrawerToggle$2.startsWith(3, ""));
            SelfShowUtils.reportEvent(context, "", this.message);
            return false;
        }
    }

    @Override
    public void run() {
        PushLogger.debug(ActionBarDrawerToggle$2.startsWith(945, ""), ActionBarDrawerToggle$2.startsWith(2067, ""));
        try {
            if (dispatch(this.context)) {
                if (launchIntent(this.context, this.message)) {
                    // A launch that could not be built or started is reported here, and the
                    // notification is skipped.
                    SelfShowUtils.reportEvent(this.context, ActionBarDrawerToggle$2.startsWith(3, ""), this.message);
                    return;
                }
                SelfShowNotifier.show(this.context, this.message);
            }
        } catch (Exception e) {
        }
        // Reached after a notification is shown, after a failed check, or after an exception, but
        // not after the early return above.
        super.run();
    }
}
