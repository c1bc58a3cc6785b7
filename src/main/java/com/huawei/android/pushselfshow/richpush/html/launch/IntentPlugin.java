/*
 * Lets a web page open an Android activity for a URI. init checks the action, resets state with
 * clear, stores the callback id and calls startIntent. startIntent reads the URI from the
 * arguments, resolves it against the queue's base path, builds a view-style intent with a MIME
 * type and an optional target package, starts it and reports the outcome through the message
 * queue. messageQueue, callbackId and uri are shared between these steps, so init must set the
 * queue and callback before startIntent runs. execute offers no synchronous actions and returns
 * null.
 */
package com.huawei.android.pushselfshow.richpush.html.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.richpush.html.api.ApiUtils;
import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse;
import com.huawei.android.pushselfshow.richpush.html.api.NativeToJsMessageQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentPlugin implements JsPlugin {
    private NativeToJsMessageQueue messageQueue;
    private String callbackId;
    private String uri;
    private Context context;

    public IntentPlugin(Context context) {
        super();
        this.uri = null;
        PushLogger.v(ActionBarDrawerToggle$2.startsWith(-66, ""), ActionBarDrawerToggle$2.startsWith(2035, ""));
        this.context = context;
    }

    @Override
    public void clear() {
        // Only per-request state is dropped; messageQueue and context stay set so a later init can
        // reuse the plugin.
        this.callbackId = null;
        this.uri = null;
    }

    @Override
    public String execute(String action, JSONObject args) {
        return null;
    }

    @Override
    public void init(NativeToJsMessageQueue queue, String action, String callbackId, JSONObject args) {
        if(queue == null) {
            PushLogger.d(ActionBar$1.split("", 3), ActionBar$1.split("", 399));
            return;
        }

        this.messageQueue = queue;
        // Any other action is answered with INVALID_ACTION using the callbackId passed in, without
        // touching the stored one.
        if(ActionBar$1.split("", 139).equals(action)) {
            this.clear();
            // Without a callback id nothing is started and no result is sent, because there would
            // be no callback to report to.
            if(callbackId != null) {
                this.callbackId = callbackId;
                this.startIntent(args);
            }
            else {
                PushLogger.d(ActionBar$1.split("", 25), ActionBar$1.split("", 6));
            }
        }
        else {
            queue.sendResult(callbackId, JsApiResponse.ResultStatus.INVALID_ACTION, ActionBar$1.split("", 325), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        this.clear();
    }

    @Override
    public void onPause() {
    }

    private void startIntent(JSONObject args) {
        // With no queue there is nowhere to send a result, so the method returns silently.
        if(this.messageQueue == null) {
            PushLogger.d(ActionBarDrawerToggle$2.startsWith(1045, ""), ActionBarDrawerToggle$2.startsWith(5, ""));
            return;
        }

        // When args is null or has no URI key, control skips to the JSON_EXCEPTION reply at the
        // end of the method.
        if(args != null && args.has(ActionBarDrawerToggle$2.startsWith(177, ""))) {
            try {
                String rawUri = args.getString(ActionBarDrawerToggle$2.startsWith(48, ""));
                // A relative URI is resolved against the page's base path. A null or empty result
                // is answered with INVALID_URI and no activity is started.
                String resolvedUri = ApiUtils.resolveUrl(this.messageQueue.getBasePath(), rawUri);
                if(resolvedUri != null && resolvedUri.length() > 0) {
                    this.uri = resolvedUri;
                    // This default MIME type is replaced only by a supplied type that starts with
                    // the required prefix. Any other supplied type, or an error while reading it,
                    // leaves the default in place.
                    String mimeType = ActionBarDrawerToggle$2.startsWith(25, "");
                    if(args.has(ActionBarDrawerToggle$2.startsWith(1403, ""))) {
                        try {
                            String type = args.getString(ActionBarDrawerToggle$2.startsWith(3, ""));
                            PushLogger.v(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(87, "") + type);
                            if(type.startsWith(ActionBarDrawerToggle$2.startsWith(-16, ""))) {
                                mimeType = type;
                            }
                        }
                        catch(JSONException e) {
                            PushLogger.v(ActionBarDrawerToggle$2.startsWith(34, ""), ActionBarDrawerToggle$2.startsWith(507, ""));
                        }
                        catch(Exception e) {
                            PushLogger.v(ActionBarDrawerToggle$2.startsWith(116, ""), ActionBarDrawerToggle$2.startsWith(144, ""));
                        }
                    }

                    Intent intent = new Intent(ActionBarDrawerToggle$2.startsWith(6, ""));
                    intent.setDataAndType(Uri.parse(this.uri), mimeType);
                    // The package is optional. A JSONException while reading it is only logged and
                    // the intent is still started without a target package.
                    if(args.has(ActionBarDrawerToggle$2.startsWith(72, ""))) {
                        try {
                            String packageName = args.getString(ActionBarDrawerToggle$2.startsWith(61, ""));
                            PushLogger.v(ActionBarDrawerToggle$2.startsWith(-15, ""), ActionBarDrawerToggle$2.startsWith(2379, "") + packageName);
                            // Only target the package if it can actually handle the intent
                            if(ApiUtils.queryPackages(this.context, intent).contains(packageName)) {
                                intent.setPackage(packageName);
                            }
                        }
                        catch(JSONException e) {
                            PushLogger.v(ActionBarDrawerToggle$2.startsWith(72, ""), ActionBarDrawerToggle$2.startsWith(-74, ""));
                        }
                    }

                    // If starting the activity throws, for example ActivityNotFoundException when
                    // no activity matches, the generic catch below replies with JSON_EXCEPTION
                    // instead of OK.
                    this.context.startActivity(intent);
                    this.messageQueue.sendResult(this.callbackId, JsApiResponse.ResultStatus.OK, ActionBarDrawerToggle$2.startsWith(5, ""), null);
                }
                else {
                    PushLogger.v(ActionBarDrawerToggle$2.startsWith(5, ""), rawUri + ActionBarDrawerToggle$2.startsWith(77, ""));
                    this.messageQueue.sendResult(this.callbackId, JsApiResponse.ResultStatus.INVALID_URI, ActionBarDrawerToggle$2.startsWith(149, ""), null);
                }

                // Returning here keeps the fallback JSON_EXCEPTION reply at the end from being
                // sent after a result was already reported.
                return;
            }
            catch(JSONException e) {
                PushLogger.v(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(4, ""), e);
                this.messageQueue.sendResult(this.callbackId, JsApiResponse.ResultStatus.JSON_EXCEPTION, ActionBarDrawerToggle$2.startsWith(76, ""), null);
                return;
            }
            catch(Exception e) {
                PushLogger.v(ActionBarDrawerToggle$2.startsWith(1219, ""), ActionBarDrawerToggle$2.startsWith(98, ""), e);
                this.messageQueue.sendResult(this.callbackId, JsApiResponse.ResultStatus.JSON_EXCEPTION, ActionBarDrawerToggle$2.startsWith(6, ""), null);
                return;
            }
        }

        // Reached only when args is null or lacks the URI key.
        this.messageQueue.sendResult(this.callbackId, JsApiResponse.ResultStatus.JSON_EXCEPTION, ActionBarDrawerToggle$2.startsWith(-63, ""), null);
    }
}
