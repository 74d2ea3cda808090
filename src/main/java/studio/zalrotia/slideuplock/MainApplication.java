package studio.zalrotia.slideuplock;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.CrashHandler;
import studio.zalrotia.utils.LockStatusReceiver;
import studio.zalrotia.utils.UnlockModes;

public class MainApplication extends Application {
    /**
     * Set at the start of onCreate. Until then it is null, and isServiceRunning returns false
     * through its catch.
     */
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    private synchronized void initConfig(Context context) {
        if (ConfigPrefs.getBoolean("shutdown")) {
            if (ConfigPrefs.getBoolean("service_enabled")) {
                Log.d("MainApplication","initConfig");
                if(!isServiceRunning()){
                    Intent intent = new Intent();
                    intent.setClass(context, LockService.class);
                    instance.getApplicationContext().startService(intent);
                }
                // Spins with no delay or timeout on the calling thread until bringAppToFront
                // returns true. From onCreate, that is the main thread.
                while (!LockStatusReceiver.bringAppToFront()){}
            }
        }
        // first_run true means the defaults are already written, so they are set only once.
        if (!ConfigPrefs.getBoolean("first_run")) {
            ConfigPrefs.saveBoolean("lock_sound_effect", true);
            ConfigPrefs.saveBoolean("unlock_sound_effect", true);
            ConfigPrefs.saveBoolean("first_run", true);
        }
        // 0 counts as unset and is replaced with the default mode.
        if(ConfigPrefs.getInt("unlock_mode")==0){
            ConfigPrefs.saveInt("unlock_mode", 699041);
        }
        UnlockModes.ensurePinCode();
    }

    public static boolean isServiceRunning() {
        boolean isRunning = false;
        try {
            Context context = instance.getApplicationContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On API 26 and later only the caller's own services are listed, which still covers
            // LockService. Any failure counts as not running.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                ComponentName componentName = serviceInfo.service;
                // This literal has to change if LockService is renamed or moved.
                if (componentName.getClassName().equals("studio.zalrotia.slideuplock.LockService")) {
                    isRunning = true;
                    break;
                }
            }
            return isRunning;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.context=this;
        // Stored before being replaced, so the earlier handler stays reachable. The handler is
        // installed before initConfig runs, so crashes in it are handled too.
        crashHandler.defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        initConfig(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
