/*
 * Callback for ad lifecycle events sent to a registered listener.
 */
package app.ads;

public interface AdCallback {
    void onAdReady();
    void onAdClosed();
    void onAdFailed();
    void onAdOpened();
}
