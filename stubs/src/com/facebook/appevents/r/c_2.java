// Stand-in for the Facebook SDK's codeless event parameters: a binding here carries none.
package com.facebook.appevents.r;

import android.os.Bundle;
import android.view.View;

import com.facebook.appevents.r.g.a;

public class c_2 {
    public static Bundle f(a binding, View rootView, View hostView) {
        return new Bundle();
    }
}
