/*
 * Records the revenue reported for a paid rewarded ad in pending fields of the shared ad support.
 * It also passes the value held in pendingCurrency to native code through MediatedVideo.
 */
package app.ads;

import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTJNI;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import c.b.b.util.StringHelpers;

public class PaidEventListener implements OnPaidEventListener {

  public final FTTAdSupport.RewardedLoader.Loaded holder;

  public PaidEventListener(FTTAdSupport.RewardedLoader.Loaded holder) {
    this.holder = holder;
  }

  @Override
  public void onPaidEvent(AdValue adValue) {
    this.holder.parent.adSupport.pendingPrecision = adValue.getPrecisionType();
    // Reads the response info of the current rewardedAd, so that field must still be set when the
    // event arrives. The adapter class name is what pendingCurrency ends up holding.
    this.holder.parent.adSupport.pendingCurrency = holder.parent.adSupport.rewardedAd.getResponseInfo().getMediationAdapterClassName();
    this.holder.parent.adSupport.pendingAdId = adValue.getCurrencyCode();
    // Micros are divided by one million, so 2500000 micros becomes 2.5.
    this.holder.parent.adSupport.pendingValue = adValue.getValueMicros() / 1000000.0;
    StringHelpers.newBuilderOf("AdMobPingBack - ")
        .append(this.holder.parent.adSupport.pendingPrecision)
        .append(" ")
        .append(this.holder.parent.adSupport.pendingCurrency)
        .append(" ")
        .append(this.holder.parent.adSupport.pendingAdId)
        .append(" ")
        .append(this.holder.parent.adSupport.pendingValue)
        .toString();
    FTTJNI.MediatedVideo(this.holder.parent.adSupport.pendingCurrency);
  }
}
