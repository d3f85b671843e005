// Stand-in for the Play Billing library's BillingClientStateListener (obfuscated name); see README.
package c.b.a.a;

/** Told how the client's setup ended. */
public interface d_2 {
    void a(f result);
}
