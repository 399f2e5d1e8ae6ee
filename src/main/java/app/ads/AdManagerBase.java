/*
 * Base ad manager holding an optional callback; its init and show do nothing.
 */
package app.ads;

import android.content.Context;

public class AdManagerBase {
    AdCallback listener = null;
    public void init(Context context) {

    }

    public int show() {
        return 0;
    }

    public void clearListener()
    {
        listener = null;
    }
}
