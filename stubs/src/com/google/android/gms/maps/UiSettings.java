// Stand-in for the Google Maps SDK's map controls settings; no controls are drawn, so the switches do nothing.
package com.google.android.gms.maps;

public class UiSettings {
    public void a(boolean on) {
    }

    public void b(boolean on) {
    }

    public void c(boolean on) {
    }
}
