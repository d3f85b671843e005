/*
 * Copies one paid event of the interstitial into the adSupport pending fields and sends them at
 * once with sendAdMobPingback.
 */
package app.ads;

import com.lannotro.ftt.FTTAdSupport;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import c.b.b.util.StringHelpers;

public class InterstitialPaidListener implements OnPaidEventListener{
  @Override
  public void onPaidEvent(AdValue adValue) {
    // Each paid event overwrites the pending values left by the previous one.
    owner.parent.adSupport.pendingPrecision = adValue.getPrecisionType();
    // Reads the response info of the current interstitial, so adSupport.interstitial must still be
    // set when the event arrives.
    owner.parent.adSupport.pendingCurrency = owner.parent.adSupport.interstitial.getResponseInfo().getMediationAdapterClassName();
    owner.parent.adSupport.pendingAdId = adValue.getCurrencyCode();
    // Micros become units, so 2,500,000 micros gives 2.5.
    owner.parent.adSupport.pendingValue = (double)adValue.getValueMicros()/1000000;
    StringHelpers.newBuilderOf("AdMobPingBack - ").append(owner.parent.adSupport.pendingPrecision).append(" ")
                      .append(owner.parent.adSupport.pendingCurrency).append(" ")
                      .append(owner.parent.adSupport.pendingAdId).append(" ")
                      .append(owner.parent.adSupport.pendingValue).toString();
    FTTAdSupport.sendAdMobPingback(owner.parent.adSupport);
  }

  public InterstitialPaidListener(FTTAdSupport.InterstitialLoader.LoadCallback owner){
    this.owner = owner;
  }

  public final FTTAdSupport.InterstitialLoader.LoadCallback owner;
}
