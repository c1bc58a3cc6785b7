/*
 * Application entry point that prepares the whole app once per process. onCreate fills static
 * configuration in AppConfig, ServerSettings, the DRM info cache and SyncManager, then initialises
 * Firebase, DRM and the database paths. It resets download states to paused, prepares the local
 * database, schedules a repeating broadcast and registers with several push services. It then runs
 * three helpers in order: copying a bundled asset, resetting and watching font download flags, and
 * renaming book subdirectories once. The static cloudConfig is read later by reader activities.
 */
package com.jaltetix.hyreadcn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.GcmRegister;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.cloud.sync.BookSyncTask;
import com.ralrelix.cloud.sync.RemoteSaveTask;
import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.cloud.sync.SyncParams;
import com.ralrelix.cloud.sync.SyncRunTask;
import com.ralrelix.connection.CertPinStore;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.settings.ServerSettings;
import com.ralrelix.util.AppManager;
import com.jaltetix.drm.agent.request.ResultCallback;
import com.jaltetix.drm.agent.db.DatabaseHolder;
import com.jaltetix.drm.agent.domain.DrmInfo;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.jaltetix.hyreadcn.db.LocalDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.sqlite.database.sqlite.SQLiteDatabase;

import tw.com.jaltetix.store.StoreApplication;

public class RalrelixApplication extends StoreApplication {
    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, so a listener
     * referenced only locally could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    private FirebaseCrashlytics crashlytics;
    private FirebaseAnalytics analytics;
    /**
     * Set in onCreate and read by RalrelixFrontEpubActivity for its server URL, API key and
     * secret, so those getters assume onCreate has already run.
     */
    public static SyncParams cloudConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager appManager = AppManager.getInstance();
        // Already initialised: terminate this process
        if (appManager.context != null) {
            ActionBar$1.split("", 22);
            ActionBar$1.split("", 1505);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        appManager.context = this;
        AppManager callbackManager = AppManager.getInstance();
        NoOpCallback noOpCallback = new NoOpCallback();
        // The same guard applies to the callback slot, which this process fills with a
        // NoOpCallback.
        if (callbackManager.callback != null) {
            ActionBar$1.split("", 179);
            ActionBar$1.split("", 961);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        callbackManager.callback = noOpCallback;
        // initOnMainThread runs on this new thread, and onCreate continues without waiting for it.
        new Thread() {
            @Override
            public final void run() {
                super.run();
                AppManager.getInstance().initOnMainThread();
            }
        }.start();
        // Every reader activity repeats these two calls at the start of its onCreate, so the file
        // type and base URL are set again before each base class runs.
        AppConfig.setFileType(this.getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        AppConfig.suffix = ActionBarDrawerToggle$2.startsWith(-32, "");
        AppConfig.prefixPath = ActionBarDrawerToggle$2.startsWith(-31, "");
        AppConfig.cacheDir = ActionBarDrawerToggle$2.startsWith(-24, "");
        AppConfig.tempDir = ActionBarDrawerToggle$2.startsWith(82, "");
        AppConfig.fileSeparator = ActionBarDrawerToggle$2.startsWith(71, "");
        AppConfig.agentName = ActionBarDrawerToggle$2.startsWith(76, "");
        AppConfig.appTag = ActionBarDrawerToggle$2.startsWith(4, "");
        AppConfig.vendorTag = ActionBarDrawerToggle$2.startsWith(459, "");
        AppConfig.deviceToken = this.getString(R.string.radaee_company);
        AppConfig.serverUrl = this.getString(R.string.radaee_email);
        AppConfig.userName = this.getString(R.string.radaee_key);
        AppConfig.loginState = 2;
        ServerSettings.primary = ActionBarDrawerToggle$2.startsWith(57, "");
        ServerSettings.secondary = ActionBarDrawerToggle$2.startsWith(4, "");
        ServerSettings.tertiary = ActionBarDrawerToggle$2.startsWith(-35, "");
        ServerSettings.apply();
        AppConfig.drmInfoCache.put(ActionBarDrawerToggle$2.startsWith(1403, ""),
                new DrmInfo(ActionBarDrawerToggle$2.startsWith(4, ""),
                        ActionBarDrawerToggle$2.startsWith(95, ""),
                        ActionBarDrawerToggle$2.startsWith(231, "")));
        // Firebase is initialised before the Crashlytics and Analytics instances are fetched
        // below.
        FirebaseApp.initializeApp(this);
        AppConfig.init(this);
        CertPinStore.loadPins(this);
        DrmAgent2.init(this);
        DatabaseHolder.setBasePath(this);
        this.crashlytics = FirebaseCrashlytics.getInstance();
        this.crashlytics.setCrashlyticsCollectionEnabled(true);
        this.analytics = FirebaseAnalytics.getInstance(this);
        // One SyncParams object is shared by reference with SyncManager and all three sync tasks,
        // so they all see the same values set here.
        cloudConfig = new SyncParams();
        cloudConfig.userId = ActionBarDrawerToggle$2.startsWith(1519, "");
        cloudConfig.deviceId = ActionBarDrawerToggle$2.startsWith(1701, "");
        cloudConfig.vendor = ActionBarDrawerToggle$2.startsWith(152, "");
        SyncManager syncManager = SyncManager.getInstance();
        SyncParams params = cloudConfig;
        syncManager.params = params;
        syncManager.bookTask = new BookSyncTask(params);
        syncManager.remoteTask = new RemoteSaveTask(params);
        syncManager.syncTask = new SyncRunTask(params);
        new FormatDao();
        AssetDao assetDao = new AssetDao();
        Asset.DownloadStatus pauseStatus = Asset.DownloadStatus.PAUSE_DOWNLOAD;
        // Both updates run in one transaction. setTransactionSuccessful is reached only if both
        // succeed, so an exception from either is swallowed and endTransaction rolls both back.
        assetDao.database.beginTransaction();
        ContentValues values = new ContentValues();
        ContentValues values2 = new ContentValues();
        // Each ContentValues sets a status column to the PAUSE_DOWNLOAD value, so at startup the
        // matching rows of both tables are marked paused.
        values.put(ActionBar$1.split("", 6), pauseStatus.value);
        values2.put(ActionBar$1.split("", 56), pauseStatus.value);

        try {
            assetDao.database.update(ActionBar$1.split("", 3), values,
                    ActionBar$1.split("", 6), null);
            assetDao.database.update(ActionBar$1.split("", 703), values2,
                    ActionBar$1.split("", 66), null);
            assetDao.database.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            assetDao.database.endTransaction();
            // releaseMemory runs in the finally block whether or not the updates committed.
            SQLiteDatabase.releaseMemory();
        }

        (new StartupTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // The path joins filesDirPath and vendorTag with no separator between them.
        String dbPath = AppConfig.filesDirPath + "" + AppConfig.vendorTag;
        if ((new File(dbPath)).exists()) {
            (new LocalDbHelper()).init();
        } else {
            LocalDbHelper dbHelper = new LocalDbHelper();
            // A user version of 0 means none was ever set. It is set straight to 6 in a
            // transaction, and init is not called on this path.
            if (dbHelper.database.getVersion() == 0) {
                try {
                    dbHelper.database.beginTransaction();
                    dbHelper.database.setVersion(6);
                    dbHelper.database.setTransactionSuccessful();
                } finally {
                    dbHelper.database.endTransaction();
                    SQLiteDatabase.releaseMemory();
                }
            }
        }

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ActionBarDrawerToggle$2.startsWith(-4, ""));
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(ActionBarDrawerToggle$2.startsWith(4, "")), 0);
        // Type 2 is AlarmManager.ELAPSED_REALTIME_WAKEUP. The first broadcast fires 2000 ms after
        // now on the elapsed clock, then again every 120000 ms, which is two minutes, waking the
        // device.
        alarmManager.setRepeating(2, SystemClock.elapsedRealtime() + 2000L, 120000L, broadcast);

        (new ExternalStorageCleanTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        PushServiceFactory.init(this);
        // Registration is asynchronous and needs PushServiceFactory.init first.
        // DeviceRegisterCallback stores the device ID when it succeeds.
        PushServiceFactory.getCloudPushService().register(this, new DeviceRegisterCallback(this));
        // The vendor push channels register after the main push service, using IDs and keys from
        // string resources.
        MiPushRegister.register(this, this.getResources().getString(R.string.mi_app_id), this.getResources().getString(R.string.mi_app_key));
        HuaWeiRegister.register(this);
        GcmRegister.register(this, this.getResources().getString(R.string.fcm_send_id), this.getResources().getString(R.string.fcm_application_id));
        // These three helpers run synchronously on the calling thread in this order, before the
        // download receiver is registered.
        this.e();
        this.d();
        this.c();
        this.registerReceiver(new DownloadBroadcastReceiver(), new IntentFilter(ActionBarDrawerToggle$2.startsWith(6, "")));
    }

    /**
     * Runs one pass guarded by a boolean preference. For each directory under storageBaseDir that
     * has no marker file, every subdirectory is renamed to AppConfig.encryptWithDevice of its
     * name, and then the marker is created. A boolean preference is written true at the end.
     */
    private void c() {
        SharedPreferences preferences = this.getSharedPreferences(ActionBar$1.split("", 265), 0);
        if (!preferences.getBoolean(ActionBar$1.split("", 37), false)) {
            File baseDir = new File(AppConfig.storageBaseDir);
            if (baseDir.exists()) {
                File[] dirs = baseDir.listFiles();
                // listFiles returns null on an I/O error. In that case nothing is renamed, but the
                // preference below is still written.
                if (dirs != null) {

                    for (int i = 0; i < dirs.length; ++i) {
                        if (dirs[i].isDirectory()) {
                            File marker = new File(dirs[i], ActionBar$1.split("", 6));
                            // The marker makes the work per directory run only once. A directory
                            // that already has its marker is skipped, so its children are not
                            // renamed a second time.
                            if (!marker.exists()) {
                                File[] children = dirs[i].listFiles();
                                if (children != null) {
                                    for (int j = 0; j < children.length; ++j) {
                                        if (children[j].isDirectory()) {
                                            File renamed = new File(dirs[i], AppConfig.encryptWithDevice(children[j].getName()));
                                            // A failed rename leaves that child under its old
                                            // name, and the marker is still created afterwards.
                                            children[j].renameTo(renamed);
                                        }
                                    }
                                }

                                try {
                                    marker.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            preferences.edit().putBoolean(ActionBar$1.split("", 31), true).apply();
        }

    }

    /**
     * Font states are 0, 1 and 2. First, any font left at state 1 from an earlier run is reset to
     * 0. The listener registered after the loop reacts when a key not starting with a fixed prefix
     * changes to 1. It starts a download, and on success sets the key to 2. For example, font f1
     * set to 1 starts a download, and success moves it to 2. A failure leaves it at 1 until the
     * next launch resets it to 0.
     */
    private void d() {
        SharedPreferences fontPrefs = this.getSharedPreferences(ActionBar$1.split("", 93), 0);
        String[] fontIds = this.getResources()
                .getStringArray(R.array.font_array_id);
        int count = fontIds.length;
        int index = 0;

        while (true) {
            if (index >= count) {
                this.prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                        ActionBar$1.split("", 3);
                        new StringBuilder().append(ActionBar$1.split("", 196)).append(key);
                        if (!key.startsWith(ActionBar$1.split("", 2457))
                                && preferences.getInt(key, 0) == 1) {
                            // The download source is the string stored under the prefixed form of
                            // this key. If none is stored, null is passed to the task.
                            final FileDownloadTask task = new FileDownloadTask(fontPrefs.getString(ActionBar$1.split("", 6) + key, null));
                            task.callbacks.add(new ResultCallback() {
                                @Override
                                public final void onFinished() {
                                    if (task.downloaded) {
                                        // Writing 2 fires this listener again, but the value is
                                        // not 1, so no second download starts.
                                        fontPrefs.edit().putInt(key, 2).apply();
                                    }

                                }
                            });
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }

                    }
                };
                fontPrefs.registerOnSharedPreferenceChangeListener(this.prefChangeListener);
                return;
            }

            String fontId = fontIds[index];
            if (fontPrefs.getInt(fontId, 0) == 1) {
                fontPrefs.edit().putInt(fontId, 0).apply();
            }

            ++index;
        }
    }

    /**
     * Copies a bundled asset to a fixed path under filesDirPath, but only when that file does not
     * already exist. The copy uses 1024-byte chunks until read signals end of stream. Any
     * exception is printed and startup continues.
     */
    private void e() {
        String targetPath = AppConfig.filesDirPath + ActionBarDrawerToggle$2.startsWith(531, "");

        try {
            File target = new File(targetPath);
            if (!target.exists()) {
                InputStream input = this.getAssets().open(ActionBarDrawerToggle$2.startsWith(25, ""));
                FileOutputStream output = new FileOutputStream(targetPath);
                byte[] buffer = new byte[1024];

                while (true) {
                    int read = input.read(buffer);
                    if (read <= 0) {
                        output.flush();
                        output.close();
                        input.close();
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
