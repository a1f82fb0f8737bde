// Stand-in for the hint-sequence library b.a.a.a, which no registry serves (see README).
package b.a.a.a;

/**
 * Stand-in for the hint-sequence library, which no registry serves: the timing and look of the
 * hints of a sequence (f).
 */
public class j {

    long delay;
    int padding;

    /**
     * Waits this long, in milliseconds, before a hint shows.
     */
    public void a(long delay) {
        this.delay = delay;
    }

    /**
     * Space around a hint's text, in pixels.
     */
    public void a(int padding) {
        this.padding = padding;
    }
}
