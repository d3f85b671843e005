package app.ads;

import com.lannotro.ftt.FTTAdSupport;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import c.b.b.util.StringHelpers;

/**
 * Stores one paid event of the video interstitial in the adSupport pending fields and sends them
 * at once.
 */
public class VideoInterstitialPaidListener implements OnPaidEventListener{
  @Override
  public void onPaidEvent(AdValue adValue) {
    // Each paid event overwrites the pending values left by the previous one before they are sent.
    owner.parent.adSupport.pendingPrecision = adValue.getPrecisionType();
    // Reads the response info of adSupport.videoInterstitial, so the video ad must still be held
    // when the event fires; the dismiss callback sets it to null.
    owner.parent.adSupport.pendingCurrency = owner.parent.adSupport.videoInterstitial.getResponseInfo().getMediationAdapterClassName();
    owner.parent.adSupport.pendingAdId = adValue.getCurrencyCode();
    // Micros become currency units, so 1,250,000 micros gives 1.25.
    owner.parent.adSupport.pendingValue = (double)adValue.getValueMicros()/1000000;
    StringHelpers.newBuilderOf("AdMobPingBack - ").append(owner.parent.adSupport.pendingPrecision).append(" ")
                      .append(owner.parent.adSupport.pendingCurrency).append(" ")
                      .append(owner.parent.adSupport.pendingAdId).append(" ")
                      .append(owner.parent.adSupport.pendingValue).toString();
    // The pingback reads the pending fields just set.
    FTTAdSupport.sendAdMobPingback(owner.parent.adSupport);
  }

  public VideoInterstitialPaidListener(FTTAdSupport.RewardedVideoLoader.LoadCallback owner){
    this.owner = owner;
  }

  public final FTTAdSupport.RewardedVideoLoader.LoadCallback owner;
}
