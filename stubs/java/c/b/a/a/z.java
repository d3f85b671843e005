// Stand-in for a Play Billing library timeout reporter (obfuscated name); see README.
package c.b.a.a;

/** Tells a consume listener that its request timed out. */
public class z implements Runnable {
    private final h listener;
    private final g params;

    public z(h listener, g params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.a(s.k, params.a);
    }
}
