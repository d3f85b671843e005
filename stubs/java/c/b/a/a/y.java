// Stand-in for a Play Billing library request (obfuscated name); see README.
package c.b.a.a;

import java.util.concurrent.Callable;

/** Asks the bound billing service to consume a purchase and tells the listener on the main thread. */
public class y implements Callable<Void> {
    private final c_2 client;
    private final g params;
    private final h listener;

    public y(c_2 client, g params, h listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        f result = s.r(client.service.consumePurchase(3, client.e.getPackageName(), params.a), null);
        client.handler.post(() -> listener.a(result, params.a));
        return null;
    }
}
