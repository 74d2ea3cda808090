/*
 * Holds the scrolling list of notification and ad rows on the lock screen, plus static helpers
 * that fire a PendingIntent or launch an app's launcher activity. The inflated layout's root must
 * be a ScrollView, since scrollToBottom casts it. Its ll_notification LinearLayout is the list
 * that AddItemTask and addAdItem fill. Adding the ad row sets the notification helper's isDisabled
 * flag, and AnimationEndListener clears it once a click has slid that row away.
 */
package studio.zalrotia.clock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import studio.zalrotia.slideuplock.MainApplication;
import studio.zalrotia.slideuplock.R;
import studio.zalrotia.utils.NotificationMonitor;
import studio.zalrotia.view.NotificationItemView;

public final class NotificationView extends RelativeLayout {
    Context context;
    private ViewGroup container;
    LinearLayout list;

    public AdView adView;

    public NotificationView(Context context) {
        super(context);
        this.context = context;
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_notification, null);
        list = (LinearLayout) container.findViewById(R.id.ll_notification);
        addView(container);
    }

    /**
     * Returns true only when send returned without throwing; a cancelled intent or any other
     * exception gives false.
     */
    public static boolean sendIntent(PendingIntent intent) {
        boolean good = false;
        try {
            intent.send();
            good = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return good;
    }

    private static boolean launchIntent(Intent intent) {
        // The flags start the target in a new, cleared task. The result is always true, even when
        // send throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), 0, intent, 0);
        try {
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * context must be an Activity, since it is cast. Returns false when the package is not
     * installed or has no launcher activity.
     */
    static boolean launchApp(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = ((Activity) context).getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return false;
        }
        Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
        resolveIntent.addCategory("android.intent.category.LAUNCHER");
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> ri = ((Activity) context).getPackageManager().queryIntentActivities(resolveIntent, 0);
        try {
            // On an empty result, next throws NoSuchElementException, which the catch below turns
            // into false.
            ResolveInfo candidate = ri.iterator().next();
            if (candidate == null) {
                return false;
            }
            String p = candidate.activityInfo.packageName;
            String n = candidate.activityInfo.name;
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(new ComponentName(p, n));
            return launchIntent(intent);
        } catch (Exception ee) {
            Log.w("NotificationView","NoSuchElementException");
            return false;
        }
    }

    final void scrollToBottom() {
        final ScrollView scroll = (ScrollView) container;
        // The Handler binds to the calling thread's Looper, so this must run on a Looper thread.
        // The 200 ms delay gives newly added rows a layout pass before fullScroll runs.
        new Handler().postDelayed(new ScrollDownTask(this, scroll), 200);
    }

    /**
     * contentWidth is the distance the ad row slides when its icon is clicked.
     */
    public final void addAdItem(Context context, int contentWidth) {
        // remove any earlier ad item before adding a new one
        for (int i = 0; i < list.getChildCount(); i++) {
            // As in AddItemTask, every child must be a NotificationItemView.
            String label = ((NotificationItemView) list.getChildAt(i)).tag;
            if ((label != null) && label.equals("ADS_TAG")) {
                list.removeViewAt(i);
                destroyAd();
                Log.d("NotificationView", i + " check " + label);
            }
        }
        final NotificationItemView itemView = new NotificationItemView(context, "ADS_TAG");
        final ItemClickListener listener = new ItemClickListener(this, itemView, contentWidth);
        itemView.iconView.setOnClickListener(listener);
        // adView now points at the new row's ad, so destroyAd acts on the latest one.
        adView = itemView.adView;
        adView.setAdListener(new AdDismissHandler(this));
        // The emulator is registered as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
        itemView.setScaleX(0.90f);
        itemView.setScaleY(0.90f);
        list.addView(itemView);
        // NotificationMonitor.helper must be non-null here.
        NotificationMonitor.helper.isDisabled = true;
        scrollToBottom();
    }

    /**
     * Does nothing before the first ad row exists.
     */
    public final void destroyAd() {
        if (adView != null)
            adView.destroy();
    }
}
