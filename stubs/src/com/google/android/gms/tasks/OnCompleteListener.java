// Stand-in for Play services' task completion listener (shrunk name).
package d.c.b.d.h;

public interface d_2<T> {
    void a(i<T> task);
}
