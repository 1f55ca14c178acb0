/*
 * Uses a content provider purely as an early startup hook: the query, insert, update, delete and
 * type methods are inert stubs, and onCreate just reports success. attachInfo does the real work.
 * It initializes ContextHelper with the application context, records the launch time and marks the
 * launch as cold in shared preferences. It then starts the recording service and registers its
 * lifecycle listener, and finally clears a stored ANR flag. Any exception or error during this is
 * logged and swallowed.
 */
package com.tordaza.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.tordaza.models.recording.ActivityLifecycleListener;
import com.tordaza.services.recording.RecordingService;
import com.tordaza.utilities.ContextHelper;
import com.tordaza.utilities.Log2;

import java.util.logging.Level;

public class UEContentProvider extends ContentProvider {
    /**
     * Wall-clock milliseconds taken in attachInfo, which runs before Application.onCreate; stays 0
     * when the application context is not an Application.
     */
    public static long appLaunchTime;

    @Override
    public final int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    @Override
    public final void attachInfo(Context context, ProviderInfo providerInfo) {
        try{
                Context applicationContext = context.getApplicationContext();
                ContextHelper.init(applicationContext);
                // Read before the branch, so the flag is checked for this launch before anything
                // else touches it.
                boolean z = applicationContext.getSharedPreferences("TordaZa", 0).getBoolean("doesANROccurred", false);
                // Registering activity lifecycle callbacks needs an Application, and the cast on
                // the registration line relies on this check.
                if ((applicationContext instanceof Application)) {
                    appLaunchTime = System.currentTimeMillis();

                    SharedPreferences.Editor editor = context.getSharedPreferences("TordaZa", Context.MODE_PRIVATE).edit();
                    editor.putString("appLaunchType", "COLD");
                    editor.apply();

                    RecordingService instance = RecordingService.getInstance();
                    instance.init(applicationContext);
                    // The listener wraps the same service instance initialized just above, so
                    // activity events reach that initialized service.
                    ActivityLifecycleListener activityLifecycleListener = new ActivityLifecycleListener(instance);
                    ((Application) applicationContext).registerActivityLifecycleCallbacks(activityLifecycleListener);
                    // Removing the flag after it is read means it only affects the first launch
                    // that sees it.
                    if (z) {
                        editor = applicationContext.getSharedPreferences("TordaZa", Context.MODE_PRIVATE).edit();
                        editor.remove("doesANROccurred");
                        editor.apply();
                    }
                }
                super.attachInfo(context, providerInfo);
        }catch (Exception | Error e){
            Log2.LOGGER.log(Level.INFO, "UEContentProvider: attachInfo failed: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
