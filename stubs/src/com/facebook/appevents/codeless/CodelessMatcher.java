// Stand-in for the Facebook SDK's codeless event parameters: a binding here carries none.
package com.facebook.appevents.codeless;

import android.os.Bundle;
import android.view.View;

import com.facebook.appevents.codeless.internal.EventBinding;

public class CodelessMatcher {
    public static Bundle getParameters(EventBinding binding, View rootView, View hostView) {
        return new Bundle();
    }
}
