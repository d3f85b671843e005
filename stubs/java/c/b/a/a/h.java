// Stand-in for the Play Billing library's ConsumeResponseListener (obfuscated name); see README.
package c.b.a.a;

/** Told how a consume ended, with the purchase token. */
public interface h {
    void a(f result, String purchaseToken);
}
