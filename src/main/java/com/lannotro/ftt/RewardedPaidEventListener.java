/*
 * Records revenue each time the rewarded ad held in FTTAdSupport reports a paid event. It passes
 * the event to FTTAdSupport.recordPaidEvent, sends it to Adjust as ad revenue from the AdMob SDK,
 * and stores precision, adapter, currency and revenue in slot 0 of the shared arrays.
 */
package com.lannotro.ftt;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public final class RewardedPaidEventListener implements OnPaidEventListener {
    public final RewardedLoadCallback owner;

    public RewardedPaidEventListener(RewardedLoadCallback inOwner) {
        this.owner = inOwner;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        FTTAdSupport.recordPaidEvent(this.owner.adSupport, adValue, this.owner.adSupport.rewardedAd.getResponseInfo().getMediationAdapterClassName(), "Rewarded", this.owner.adSupport.rewardedAd.getAdUnitId());
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
        // AdValue reports micros, so dividing by 1E6 gives currency units; for example, 15000
        // micros becomes 0.015.
        adRevenue.setRevenue(adValue.getValueMicros() / 1E6, adValue.getCurrencyCode());
        Adjust.trackAdRevenue(adRevenue);

        this.owner.adSupport.precisionTypes[0] = adValue.getPrecisionType();
        // Stored so that RewardedContentCallback can pass this adapter's code with its native
        // events.
        this.owner.adSupport.mediationAdapters[0] = this.owner.adSupport.rewardedAd.getResponseInfo().getMediationAdapterClassName();
        this.owner.adSupport.currencyCodes[0] = adValue.getCurrencyCode();

        this.owner.adSupport.revenues[0] = adValue.getValueMicros() / 1E6;
        int precisionType = this.owner.adSupport.precisionTypes[0];
        String networkUsed = this.owner.adSupport.mediationAdapters[0];
        String currencyCode = this.owner.adSupport.currencyCodes[0];
        double revenueValue = this.owner.adSupport.revenues[0];
    }
}
