// Stand-in for the Play Billing library's BillingFlowParams (obfuscated name); see README.
package c.b.a.a;

import com.android.billingclient.api.SkuDetails;
import java.util.ArrayList;

/** The parameters of a purchase flow; the project's code fills and reads them. */
public class e_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
