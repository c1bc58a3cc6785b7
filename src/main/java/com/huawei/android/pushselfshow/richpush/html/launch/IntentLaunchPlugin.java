/*
 * Lets a web page's script launch another app, look up an installed package's label and version,
 * or open a URL, and reports each outcome through a message queue. dispatch is the asynchronous
 * entry point. It stores the queue and callback id in fields, then routes either to startFromJson,
 * which fills the launch fields and calls launchIntent, or to queryPackageInfo. invoke answers a
 * package lookup synchronously as a JSON string instead. The request and result codes set by a
 * launch are checked later by onActivityResult, and reset clears them; reset runs on onStop and at
 * the start of each launch.
 */
package com.huawei.android.pushselfshow.richpush.html.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse;
import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse.ResultStatus;
import com.huawei.android.pushselfshow.richpush.html.api.NativeToJsMessageQueue;
import com.huawei.android.pushselfshow.utils.SelfShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle communication between the webpage and the native side
 */
public class IntentLaunchPlugin implements JsPlugin
{
    /**
     * Used to start activities, reach the package manager and build the toast; it is
     * package-visible and ToastLooperThread reads it directly.
     */
    Activity activity;

    /**
     * Request code passed to startActivityForResult; startFromJson sets it together with
     * expectedResultCode and awaitingResult, and reset zeroes it.
     */
    public int requestCode;

    /**
     * True only after a launch request supplied both result keys; it selects
     * startActivityForResult in launchIntent and gates onActivityResult.
     */
    public boolean awaitingResult = false;

    /**
     * Result code that onActivityResult must receive before it forwards the returned extras.
     */
    public int expectedResultCode;

    /**
     * Replaced on every dispatch call; launchIntent, queryPackageInfo and openUrl send through it
     * without a null check, so they must run after dispatch has stored one.
     */
    private NativeToJsMessageQueue messageQueue;

    /**
     * Callback id for the current request; every reply through the queue is addressed to it, and
     * reset sets it to null.
     */
    private String callbackId;

    /**
     * Only stores the activity; the queue and the callback id arrive later through dispatch.
     */
    public IntentLaunchPlugin(Activity context)
    {
        PushLogger.verbose(ActionBar$1.split("", 4), ActionBar$1.split(
            "", 114));
        this.activity = context;
    }

    /**
     * Resolves the app's launch intent, may replace it with an intent parsed from intentUri, then
     * starts it and sends at most one result; an exception caught at the end sends none.
     */
    private void launchIntent(String packageName, String intentUri,
        boolean fallbackToUrl)
    {
        try
        {
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(-53, ""),
                ActionBarDrawerToggle$2.startsWith(7, "") + packageName
                    + ActionBarDrawerToggle$2.startsWith(-48, "")
                    + intentUri
                    + ActionBarDrawerToggle$2.startsWith(4, "")
                    + fallbackToUrl);
            // A null or whitespace-only name is rejected before any lookup, e.g. "  " trims to
            // length 0.
            if ((packageName == null) || (packageName.trim().length() == 0))
            {
                messageQueue.sendResult(callbackId,
                    ResultStatus.INVALID_ARGS,
                    ActionBarDrawerToggle$2.startsWith(55, ""),
                    null);
                return;
            }
            // A null result means the package gives no launchable intent, which leads to the
            // fallback or APP_NOT_FOUND branch after this block.
            Intent intent = SelfShowUtils.getLaunchIntent(activity,
                packageName);
            if (intent != null)
            {
                if (intentUri != null)
                {
                    try
                    {
                        // Parsed with no flags; a malformed string throws, the inner catch logs
                        // it, and the plain launch intent stays in use.
                        Intent parsedIntent = Intent.parseUri(
                            intentUri,
                            0);
                        // These steps narrow the parsed intent: it must be browsable, loses any
                        // explicit component and selector, and is bound to the requested package.
                        parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        parsedIntent.setComponent(null);
                        parsedIntent.setSelector(null);
                        parsedIntent.setPackage(packageName);
                        // Clears only the four URI-permission grant bits and keeps every other
                        // flag, e.g. NEW_TASK set in the parsed URI survives.
                        parsedIntent.setFlags(parsedIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(15,
                            ""),
                            ActionBarDrawerToggle$2.startsWith(777,
                                "") + intent.toURI());
                        // The parsed intent is used only when it belongs to the requested package
                        if (SelfShowUtils.canPackageHandle(activity,
                            packageName,
                            parsedIntent))
                        {
                            intent = parsedIntent;
                        }
                    }
                    catch (Exception e)
                    {
                        PushLogger.debug(ActionBarDrawerToggle$2.startsWith(3,
                            ""),
                            ActionBarDrawerToggle$2.startsWith(23,
                                ""),
                            e);
                    }
                }
                // Nothing is started unless the final intent resolves; otherwise
                // ACTIVITY_NOT_FOUND is reported.
                if (SelfShowUtils.isIntentResolvable(activity,
                    intent))
                {
                    // awaitingResult comes from startFromJson, and only then is requestCode used,
                    // so that onActivityResult can receive the reply.
                    if (awaitingResult)
                    {
                        PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(168,
                            ""),
                            ActionBarDrawerToggle$2.startsWith(2135,
                                "") + intent.toURI());
                        activity.startActivityForResult(intent,
                            requestCode);
                    }
                    else
                    {
                        PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(-7,
                            ""),
                            ActionBarDrawerToggle$2.startsWith(4,
                                "") + intent.toURI());
                        activity.startActivity(intent);
                    }
                    // SUCCESS is sent as soon as the activity starts; any returned data arrives
                    // later through onActivityResult under the same callback id.
                    messageQueue.sendResult(callbackId,
                        ResultStatus.SUCCESS,
                        ActionBarDrawerToggle$2.startsWith(6, ""),
                        null);
                    return;
                }
                PushLogger.warn(ActionBarDrawerToggle$2.startsWith(4, ""),
                    ActionBarDrawerToggle$2.startsWith(4, ""));
                messageQueue.sendResult(callbackId,
                    ResultStatus.ACTIVITY_NOT_FOUND,
                    ActionBarDrawerToggle$2.startsWith(14, ""),
                    null);
                return;
            }
            // The package has no launch intent here; with fallback set, the package name itself is
            // handed to openUrl as the URL value, and openUrl sends its own result.
            if (fallbackToUrl)
            {
                openUrl(packageName);
                return;
            }
            PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(-31,
                ""),
                ActionBarDrawerToggle$2.startsWith(6,
                    ""));
            messageQueue.sendResult(callbackId,
                ResultStatus.APP_NOT_FOUND,
                ActionBarDrawerToggle$2.startsWith(517,
                    ""),
                null);
        }
        catch (Exception e)
        {
            // Any runtime failure is only logged, so the script gets no reply for it.
            PushLogger.warn(ActionBarDrawerToggle$2.startsWith(49,
                ""),
                e.toString(),
                e);
        }
    }

    /**
     * Copies the launch request from the script's arguments into local values and the result
     * fields, then calls launchIntent unless the key checked first is missing.
     */
    private void startFromJson(JSONObject args)
    {
        String intentStr = null;
        // A missing required key rejects the request before launchIntent is reached.
        if ((args == null)
            || (!args.has(ActionBarDrawerToggle$2.startsWith(2623, ""))))
        {
            messageQueue.sendResult(callbackId,
                ResultStatus.INVALID_ARGS,
                ActionBarDrawerToggle$2.startsWith(3,
                    ""),
                null);
            return;
        }
        String packageName = null;
        // The fallback flag stays false when its key is absent.
        boolean flag = false;
        try
        {
            packageName = args.getString(ActionBarDrawerToggle$2.startsWith(188,
                ""));
            if (args.has(ActionBarDrawerToggle$2.startsWith(2537,
                "")))
            {
                intentStr = args.getString(ActionBarDrawerToggle$2.startsWith(124,
                    ""));
            }
            if (args.has(ActionBarDrawerToggle$2.startsWith(2451,
                "")))
            {
                flag = args.getBoolean(ActionBarDrawerToggle$2.startsWith(3025,
                    ""));
            }
            // Result tracking turns on only when both keys are present; with just one, the launch
            // expects no result and both codes stay at the zero set by reset.
            if ((args.has(ActionBarDrawerToggle$2.startsWith(99,
                ""))) && (args.has(ActionBarDrawerToggle$2.startsWith(-38,
                    ""))))
            {
                requestCode = args.getInt(ActionBarDrawerToggle$2.startsWith(1083,
                    ""));
                expectedResultCode = args.getInt(ActionBarDrawerToggle$2.startsWith(1449,
                    ""));
                awaitingResult = true;
            }
        }
        catch (Exception e)
        {
            // A read error is logged but does not stop the launch: launchIntent still runs with
            // whatever was read, so a failed package read leaves packageName null and yields
            // INVALID_ARGS.
            PushLogger.error(ActionBarDrawerToggle$2.startsWith(120,
                ""),
                ActionBarDrawerToggle$2.startsWith(5,
                    ""),
                e);
        }
        PushLogger.info(ActionBarDrawerToggle$2.startsWith(11,
            ""),
            ActionBarDrawerToggle$2.startsWith(157, ""),
            packageName,
            Boolean.valueOf(flag),
            Boolean.valueOf(awaitingResult));
        launchIntent(packageName, intentStr, flag);
    }

    /**
     * Looks up the named package and sends its label, version code and version name as a JSON
     * object under the current callback id.
     */
    private void queryPackageInfo(JSONObject jobj)
    {
        if ((jobj == null)
            || (!jobj.has(ActionBar$1.split("",
                88))))
        {
            messageQueue.sendResult(callbackId,
                ResultStatus.INVALID_ARGS,
                ActionBar$1.split("",
                    6),
                null);
            return;
        }
        try
        {
            String pkgName = jobj.getString(ActionBar$1.split("",
                41));
            JSONObject resultObject = new JSONObject();
            PackageManager pkgManager = activity.getPackageManager();
            // An unknown package makes getPackageInfo throw; that failure and any other fall
            // through to the APP_NOT_FOUND reply after the catch.
            PackageInfo pkginfo = pkgManager.getPackageInfo(pkgName, 0);
            String appName = pkginfo.applicationInfo.loadLabel(
                pkgManager).toString();
            String versionName = pkginfo.versionName;
            int versionCode = pkginfo.versionCode;
            resultObject.put(ActionBar$1.split("",
                3),
                appName);
            resultObject.put(ActionBar$1.split("",
                20),
                versionCode);
            resultObject.put(ActionBar$1.split("",
                1271),
                versionName);
            messageQueue.sendResult(callbackId,
                ResultStatus.SUCCESS,
                ActionBar$1.split("",
                    1083),
                resultObject);
            // Returning here keeps the success path from also sending the APP_NOT_FOUND reply
            // below.
            return;
        }
        catch (Exception e)
        {
            PushLogger.error(ActionBar$1.split("",
                391),
                ActionBar$1.split("",
                    4),
                e);
        }
        messageQueue.sendResult(callbackId,
            ResultStatus.APP_NOT_FOUND,
            ActionBar$1.split("",
                27),
            null);
    }

    /**
     * Performs the same lookup as queryPackageInfo but returns the reply as a string, with the
     * fields added to a JsApiResponse object that carries the status.
     */
    private String getPackageInfoJson(JSONObject args)
        throws JSONException
    {
        if ((args == null)
            || (!args.has(ActionBarDrawerToggle$2.startsWith(55,
                ""))))
        {
            return JsApiResponse.createResponse(ResultStatus.INVALID_ARGS).toString();
        }
        JSONObject resultObject = null;
        try
        {
            String pkgName = args.getString(ActionBarDrawerToggle$2.startsWith(37,
                ""));
            PackageManager pkgManager = activity.getPackageManager();
            PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
            String appName = pkgInfo.applicationInfo.loadLabel(pkgManager).toString();
            String versionName = pkgInfo.versionName;
            int versionCode = pkgInfo.versionCode;
            resultObject = JsApiResponse.createResponse(ResultStatus.SUCCESS);
            resultObject.put(ActionBarDrawerToggle$2.startsWith(1281,
                ""),
                appName);
            resultObject.put(ActionBarDrawerToggle$2.startsWith(3,
                ""),
                versionCode);
            resultObject.put(ActionBarDrawerToggle$2.startsWith(68,
                ""),
                versionName);
        }
        catch (Exception e)
        {
            PushLogger.error(ActionBarDrawerToggle$2.startsWith(3,
                ""),
                ActionBarDrawerToggle$2.startsWith(12,
                    ""),
                e);
            // On failure any partly filled success object is replaced, so the reply holds only the
            // APP_NOT_FOUND status.
            resultObject = JsApiResponse.createResponse(ResultStatus.APP_NOT_FOUND);
        }
        return resultObject.toString();
    }

    /**
     * Synchronous path: one action is answered by getPackageInfoJson and every other action with
     * ACTION_NOT_FOUND; null is returned if a JSONException escapes.
     */
    @Override
    public String invoke(String action, JSONObject args)
    {
        try
        {
            if (ActionBar$1.split("", 99).equals(action))
            {
                return getPackageInfoJson(args);
            }
            return JsApiResponse.createResponse(ResultStatus.ACTION_NOT_FOUND).toString();

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards a returned intent's extras to the script, but only for a launch that asked for a
     * result; the requestCode parameter is never compared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
        Intent intent)
    {
        PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(-11, ""),
            ActionBarDrawerToggle$2.startsWith(3135, "")
                + requestCode
                + ActionBarDrawerToggle$2.startsWith(5, "")
                + resultCode
                + ActionBarDrawerToggle$2.startsWith(-3, "")
                + intent);
        try
        {
            // e.g. with expectedResultCode -1, a result of 0 is dropped without a reply, as is a
            // null intent.
            if ((!awaitingResult) || (resultCode != expectedResultCode)
                || (intent == null))
            {
                return;
            }
            JSONObject resultObject = new JSONObject();
            JSONObject intentData = new JSONObject();
            Bundle bundle = intent.getExtras();
            if (bundle == null)
            {
                return;
            }
            for (String key : bundle.keySet())
            {
                intentData.put(key, bundle.get(key));
            }
            // An extras bundle with no keys leaves intentData empty, and then nothing is sent.
            if (intentData.length() > 0)
            {
                resultObject.put(ActionBarDrawerToggle$2.startsWith(-40, ""),
                    intentData);
                messageQueue.sendResult(callbackId,
                    ResultStatus.SUCCESS,
                    ActionBarDrawerToggle$2.startsWith(43, ""),
                    resultObject);
            }

        }
        catch (JSONException e)
        {
            PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(69, ""),
                ActionBarDrawerToggle$2.startsWith(79,
                    ""));
        }
        catch (Exception e)
        {
            PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(-51, ""),
                ActionBarDrawerToggle$2.startsWith(4,
                    ""));
        }
    }

    @Override
    public void onResume()
    {
    }

    /**
     * Clearing state here makes onActivityResult ignore any result that arrives after onStop.
     */
    @Override
    public void onStop()
    {
        reset();
    }

    /**
     * Stores the queue, then routes by action; both known actions need a callbackId, and without
     * one they only log and send nothing.
     */
    @Override
    public void dispatch(NativeToJsMessageQueue messageQueue,
        String action, String callbackId, JSONObject args)
    {
        if (messageQueue == null)
        {
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(1127,
                ""),
                ActionBarDrawerToggle$2.startsWith(5, ""));
            return;
        }
        this.messageQueue = messageQueue;
        // The launch action clears earlier state first, so result tracking from a previous launch
        // never carries into this one; the query action does not reset.
        if (ActionBarDrawerToggle$2.startsWith(4, "").equals(action))
        {
            reset();
            if (callbackId != null)
            {
                this.callbackId = callbackId;
                startFromJson(args);

            }
            else
            {
                PushLogger.debug(ActionBarDrawerToggle$2.startsWith(6, ""),
                    ActionBarDrawerToggle$2.startsWith(-6,
                        ""));
                return;
            }
        }
        else if (ActionBarDrawerToggle$2.startsWith(41, "").equals(action))
        {
            if (callbackId != null)
            {
                this.callbackId = callbackId;
                queryPackageInfo(args);

            }
            else
            {
                PushLogger.debug(ActionBarDrawerToggle$2.startsWith(205,
                    ""),
                    ActionBarDrawerToggle$2.startsWith(62,
                        ""));
                return;
            }
        }
        else
        {
            // Unknown actions are answered with ACTION_NOT_FOUND under the callbackId given here,
            // which may be null, and the stored callback id is left as it was.
            messageQueue.sendResult(callbackId,
                ResultStatus.ACTION_NOT_FOUND,
                ActionBarDrawerToggle$2.startsWith(4, ""),
                null);
            return;
        }
    }

    /**
     * Returns the plugin to its idle state.
     */
    @Override
    public void reset()
    {
        callbackId = null;
        awaitingResult = false;
        requestCode = 0;
        expectedResultCode = 0;
    }

    /**
     * Tries three ways in order: a fixed handler package when it can handle a given action, then
     * an intent with the URL as data when queryUrlHandlers finds any handler, then a toast; only
     * the first two start an activity.
     */
    public void openUrl(String push_item_url)
    {
        Intent openMarketIntent = null;
        ResultStatus status;
        String errorMessage;
        if (SelfShowUtils.canPackageHandle(activity,
            ActionBar$1.split("", 49),
            new Intent(ActionBar$1.split("", 84))))
        {
            PushLogger.debug(ActionBar$1.split("", 10),
                ActionBar$1.split("", -12));
            openMarketIntent = new Intent(ActionBar$1.split("", 191));
            // The URL travels as an extra and the target package is set explicitly, so only that
            // package receives the intent.
            openMarketIntent.putExtra(ActionBar$1.split("", 1287),
                push_item_url);
            openMarketIntent.setPackage(ActionBar$1.split("", 23));
            // The intent opens in a new task, and MULTIPLE_TASK allows another task even when one
            // for the target already exists.
            openMarketIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            PushLogger.debug(ActionBar$1.split("", 5),
                ActionBar$1.split("", 17));
        }
        else if (SelfShowUtils.queryUrlHandlers(activity).size() > 0)
        {
            PushLogger.debug(ActionBar$1.split("", 95),
                ActionBar$1.split("", 76));
            openMarketIntent = new Intent();
            openMarketIntent.setAction(ActionBar$1.split("", 5));
            // The URL is appended to a fixed prefix before parsing, e.g. a package name passed
            // from launchIntent becomes that prefix followed by the name.
            openMarketIntent.setData(Uri.parse(ActionBar$1.split("", 885)
                + push_item_url));
            openMarketIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else
        {
            PushLogger.debug(ActionBar$1.split("", 75),
                ActionBar$1.split("", 567));
            try
            {
                // Toast.makeText needs a thread with a Looper, so the toast is shown from a
                // dedicated thread that prepares one.
                ToastLooperThread toastThread = new ToastLooperThread(
                    this);
                toastThread.start();
            }
            catch (Exception e)
            {
                PushLogger.debug(ActionBar$1.split("", 97),
                    ActionBar$1.split("", 53));
            }
        }
        // Only the toast branch leaves the intent null, so it alone reports URL_OPEN_FAILED.
        if (openMarketIntent != null)
        {
            PushLogger.verbose(ActionBar$1.split("", 81),
                ActionBar$1.split("", 6)
                    + openMarketIntent.toURI());
            activity.startActivity(openMarketIntent);
            status = ResultStatus.URL_OPENED;
            errorMessage = ActionBar$1.split("", 85);
            PushLogger.verbose(ActionBar$1.split("", 1),
                ActionBar$1.split("", 45));
        }
        else
        {
            PushLogger.debug(ActionBar$1.split("", 23),
                ActionBar$1.split("", 13));
            status = ResultStatus.URL_OPEN_FAILED;
            errorMessage = ActionBar$1.split("", -77);
            PushLogger.verbose(ActionBar$1.split("", 1),
                ActionBar$1.split("", 61));
        }
        // The result goes to the current callback; if startActivity throws, this line is skipped
        // and the exception reaches the caller.
        messageQueue.sendResult(callbackId, status, errorMessage, null);
    }
}
