/*
 * One row of the lock-screen notification list. Depending on the constructor it is either a
 * notification row with icon, title, message and time, or an ad row with an icon and an AdView.
 * Callers fill the public fields, and fields that the chosen layout lacks stay null.
 */
package studio.zalrotia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import studio.zalrotia.slideuplock.R;

public final class NotificationItemView extends RelativeLayout {
    public ImageView iconView;
    private int mId;
    public String packageName;
    public String itemKey;
    public AdView adView;
    public TextView timeView;
    public TextView messageView;
    public TextView titleView;

    public String tag;

    public NotificationItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_notification_item, null);
        iconView = (ImageView) layout.findViewById(R.id.iv_notification_icon);
        titleView = (TextView) layout.findViewById(R.id.tv_notification_title);
        messageView = (TextView) layout.findViewById(R.id.tv_notification_msg);
        timeView = (TextView) layout.findViewById(R.id.tv_notification_time);
        // The inflated layout is not clickable while the row is, so touches such as the swipe
        // listener's reach the row itself.
        layout.setClickable(false);
        setClickable(true);
        addView(layout);
    }

    public NotificationItemView(Context context, String tag) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_notification_ads, null);
        iconView = (ImageView) layout.findViewById(R.id.iv_notification_icon);
        adView = (AdView) layout.findViewById(R.id.ad_view_lock);
        // In ad rows only the icon is clickable; NotificationView attaches the ItemClickListener
        // to it.
        iconView.setClickable(true);
        layout.setClickable(false);
        layout.setPadding(0, 0, 0, 0);
        setClickable(true);
        this.tag = tag;
        addView(layout);
    }

    @Override
    public final Object getTag() {
        return tag;
    }

    @Override
    public final void setId(int id) {
        mId = id;
    }

    @Override
    public final int getId() {
        return mId;
    }
}
