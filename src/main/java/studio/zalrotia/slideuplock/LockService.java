package studio.zalrotia.slideuplock;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import studio.zalrotia.utils.LockStatusReceiver;

//后台服务
//屏幕打开广播和电话广播
public class LockService extends IntentService {
    private LockStatusReceiver screenReceiver;

    public LockService() {
        super("LockService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must go through the same application context used for registering, or unregisterReceiver
        // throws IllegalArgumentException.
        MainApplication.getInstance().getApplicationContext().unregisterReceiver(screenReceiver);
        Intent intent = new Intent();
        intent.setClass(this, LockService.class);
        stopService(intent);
    }

    /**
     * Never called: onStartCommand is overridden without calling super, so no intent reaches the
     * worker.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction("com.android.deskclock.ALARM_ALERT");
        // A later start while running keeps the receiver it registered first.
        if (screenReceiver == null) {
            screenReceiver = new LockStatusReceiver();
            MainApplication.getInstance().getApplicationContext().registerReceiver(screenReceiver, intentFilter);
        }
        ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("unLock").disableKeyguard();
        // The system restarts the service after it is killed and calls this again with a null
        // intent. The intent is unused here.
        return START_STICKY;
    }
}
