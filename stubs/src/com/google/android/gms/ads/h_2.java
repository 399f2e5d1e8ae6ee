// Stand-in for Google's mobile ads banner view (shrunk name): a placeholder that says it is an ad; a load reports loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class h_2 extends TextView {
    private c_2 listener;

    public h_2(Context context) {
        super(context);
        setText("Quảng cáo");
    }

    public void setAdSize(f_2 size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Load. */
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.J();
        });
    }
}
