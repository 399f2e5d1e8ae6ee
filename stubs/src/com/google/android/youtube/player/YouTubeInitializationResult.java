// Stand-in for the YouTube player library's initialization failure reason.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
