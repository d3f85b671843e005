// Stand-in for a Play Billing library timeout reporter (obfuscated name); see README.
package c.b.a.a;

/** Tells a product details listener that its request timed out. */
public class x implements Runnable {
    private final j listener;

    public x(j listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(s.k, null);
    }
}
