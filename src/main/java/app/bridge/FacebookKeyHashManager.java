/*
 * Computes a Base64 signing-key hash for the app's Facebook integration. It reads the package
 * signatures through MainActivity.instance, hashes the first signature with SHA, logs the result
 * and returns it. Any failure gives null.
 */
package app.bridge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lannotro.ftt.FTTFacebookManager;
import com.lannotro.hero2.MainActivity;

import java.security.MessageDigest;

import app.log.DebugLogger;

public class FacebookKeyHashManager extends FTTFacebookManager
{
    public FacebookKeyHashManager(Activity act)
    {
        activity = act;
    }

    @Override
    public void onInitialized() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public String GetKeyHash()
    {
        String keyHash = null;
        try
        {
            // MainActivity.instance must be set before this runs. The activity passed to the
            // constructor is not used here, and the package name is fixed.
            PackageInfo info = MainActivity.instance.getPackageManager().getPackageInfo("com.lannotro.hero2", PackageManager.GET_SIGNATURES);
            if (info != null)
            {
                Signature[] sigs = info.signatures;
                if (sigs != null && sigs.length > 0)
                {
                    Signature signature = sigs[0];
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // With SHA-1, the 20-byte digest encodes to 28 Base64 characters, and the
                    // DEFAULT flag adds a trailing line break.
                    keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    DebugLogger.log("KeyHash:", keyHash);
                }
            }
        } catch (Exception e)
        {
        }
        // Null comes back when the package info or its signatures are missing, or when any
        // exception is swallowed above.
        return keyHash;
    }

}
