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
    // Values go into shared pending fields on the ad support object, and each paid event
    // overwrites the previous ones.
    this.holder.outerAd.adSupport.pendingPrecision = adValue.getPrecisionType();
    // rewardedAd must still be non-null here, because its response info is read.
    this.holder.outerAd.adSupport.pendingCurrency = holder.outerAd.adSupport.rewardedAd.getResponseInfo().getMediationAdapterClassName();
    this.holder.outerAd.adSupport.pendingAdId = adValue.getCurrencyCode();
    // Converts micros to units, so 1500000 becomes 1.5.
    this.holder.outerAd.adSupport.pendingValue = adValue.getValueMicros() / 1000000.0;
    StringHelpers.newBuilderOf("AdMobPingBack - ")
        .append(this.holder.outerAd.adSupport.pendingPrecision)
        .append(" ")
        .append(this.holder.outerAd.adSupport.pendingCurrency)
        .append(" ")
        .append(this.holder.outerAd.adSupport.pendingAdId)
        .append(" ")
        .append(this.holder.outerAd.adSupport.pendingValue)
        .toString();
    FTTJNI.MediatedVideo(this.holder.outerAd.adSupport.pendingCurrency);
  }
}
