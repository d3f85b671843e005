/*
 * Counts available networks in the shared FTTDeviceManager.counter as the system reports them. It
 * calls FTTJNI.setReachability on the UI thread only when the count leaves zero (true) or returns
 * to zero (false).
 */
package app.ads;

import android.net.ConnectivityManager;
import android.net.Network;

import com.lannotro.ftt.FTTDeviceManager;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;

public final class ReachabilityMonitor extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        // Tested before the increment, so only the first network counted from zero posts true.
        if (FTTDeviceManager.counter == 0) {
            FTTMainActivity.current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FTTJNI.setReachability(true);
                }
            });
        }
        ++FTTDeviceManager.counter;
        new StringBuilder("FTTDeviceManager reachability monitoring : ").append(FTTDeviceManager.counter).append(" networks now available. Just added ").append(network).toString();
    }

    @Override
    public void onLost(Network network) {
        // Decremented before the test, so only losing the last counted network posts false.
        --FTTDeviceManager.counter;

        new StringBuilder("FTTDeviceManager reachability monitoring : ").append(FTTDeviceManager.counter).append(" networks now available. Just removed ").append(network).toString();

        if (FTTDeviceManager.counter == 0) {
            FTTMainActivity.current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FTTJNI.setReachability(false);
                }
            });
        }
    }
}
