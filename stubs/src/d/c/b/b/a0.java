// Stand-in for ExoPlayer's playback parameters (shrunk name).
package d.c.b.b;

public class a0 {
}
