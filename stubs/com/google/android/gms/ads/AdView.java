// Stand-in for the ads library's banner view (no ad service here): a plain view that loads
// nothing. A click on it reports the ad as opened through its listener's d(), as a tapped ad
// would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View implements View.OnClickListener {
    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public final void a(a_2 listener) {
        this.listener = listener;
    }

    public final void a(d_2 request) {
    }

    public final void d() {
        listener = null;
    }

    public final void update() {
    }

    public final void clear() {
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            listener.d();
        }
    }
}
