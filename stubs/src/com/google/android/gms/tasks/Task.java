// Stand-in for Play services' task (shrunk name); the stand-in tasks are born completed with a result.
package d.c.b.d.h;

public class i<T> {
    private final T result;

    public i(T result) {
        this.result = result;
    }

    /** Adds an on-complete listener; the task is already complete. */
    public void b(d_2<T> listener) {
        listener.a(this);
    }

    /** Successful. */
    public boolean n() {
        return true;
    }

    /** Its exception. */
    public Exception i() {
        return null;
    }

    /** Its result. */
    public T j() {
        return result;
    }
}
