// Stand-in for ExoPlayer's playback error (shrunk name).
package d.c.b.b;

public class n0 extends Exception {
}
