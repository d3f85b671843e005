// Stand-in for the Play Billing library's BillingClientImpl (obfuscated name); see README.
package c.b.a.a;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import com.android.vending.billing.IInAppBillingService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The billing client's state. The project's code connects it (state {@link #a}: 0 not connected,
 * 1 connecting, 2 connected, 3 closed); {@link r} sets the bound service and the support flags.
 */
public class c_2 extends b_2 {
    public int a;
    public String b;
    public w d;
    public Context e;
    public ServiceConnection g;
    public boolean h, i, k, l, n, o, p, q;
    IInAppBillingService service;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    public c_2(String version, Context context, i listener) {
        b = version;
        e = context;
        d = new w(context, listener);
    }

    /** Whether the client is connected to the store's billing service. */
    public boolean a() {
        return a == 2;
    }

    /** The result when a request could not be started. */
    public f c() {
        return s.j;
    }

    /** Reports a purchase flow's result to the purchases listener. */
    public void d(f result) {
        d.b.a.f(result, null);
    }

    /** Runs the request in the background; when it is not done in time, cancels it and runs onTimeout. */
    public <T> Future<T> e(Callable<T> request, long timeoutMs, Runnable onTimeout) {
        Future<T> future = executor.submit(request);
        if (onTimeout != null) {
            handler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMs);
        }
        return future;
    }
}
