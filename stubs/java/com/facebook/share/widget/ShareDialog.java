// Stand-in for the Facebook SDK's ShareDialog; see README.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

/**
 * A share goes out as startActivityForResult(Intent ACTION_SHARE, REQUEST_CODE) with the photos'
 * bitmaps in the "photos" extra. The answer comes back through CallbackManager.onActivityResult:
 * RESULT_CANCELED cancels, anything else succeeds with the "post_id" extra.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Factory) callbackManager).register(REQUEST_CODE, (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED)
                callback.onCancel();
            else
                callback.onSuccess(new Sharer.Result((data != null) ? data.getStringExtra("post_id") : null));
            return true;
        });
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos())
            bitmaps.add(photo.getBitmap());
        activity.startActivityForResult(new Intent(ACTION_SHARE).putParcelableArrayListExtra("photos", bitmaps), REQUEST_CODE);
    }
}
