/*
 * Shows a customer-service QR image with an optional service-hours tip, and lets the user save
 * that image to the phone's gallery. The image is loaded asynchronously by Glide from
 * AwChannelConstant.gzhService into mQrGzh. Saving needs the WRITE_EXTERNAL_STORAGE runtime
 * permission. When it is missing, saveImg stops after requesting it with code 1918, and
 * onRequestPermissionsResult calls saveImg again once it is granted. A save can therefore take two
 * passes through saveImg.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.utils.AwUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;

/**
 * 公众号客服
 */

public class AwGzhServiceActivity extends AwSimpleActivity implements View.OnClickListener {

    private TextView mClose, mContent;
    private ImageView mQrGzh, mSaveGzh;

    /**
     * Returns true only when the permission is already held. Otherwise it starts an asynchronous
     * request with code 1918 and returns false, so the save continues only from
     * onRequestPermissionsResult.
     */
    private boolean ifWriteExternalStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1918);
            return false;
        }
        return true;
    }

    private void saveImg() {
        if (ifWriteExternalStoragePermission()) {
            boolean ifSave = false;
            try {
                // Until Glide delivers the bitmap, the ImageView may hold no drawable or one that
                // is not a BitmapDrawable. The resulting exception is caught below, leaving ifSave
                // false so the fallback runs.
                ifSave = AwUtils.saveImageToGallery(AwGzhServiceActivity.this, ((BitmapDrawable) mQrGzh.getDrawable().getCurrent()).getBitmap());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ifSave) {
                AwUtils.showToast(this, "公众号二维码已经保存到手机相册");
            } else {
                // This is the fallback whenever the gallery save returned false or threw. Only
                // IOException is caught here, so the second toast appears only if the copy returns
                // normally.
                try {
                    AwUtils.copytocustompicturelib(this);
                    AwUtils.showToast(this, "公众号二维码已经截图保存到手机相册");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * No extras are sent; everything shown is read from AwChannelConstant statics.
     */
    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AwGzhServiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_gzh_view";
    }

    @Override
    protected void initEventAndData() {
        mClose = (TextView) findViewById(resourceId("cysdk_gzh_close_ttf", "id"));
        mQrGzh = (ImageView) findViewById(resourceId("cysdk_gzh_img", "id"));
        mContent = (TextView) findViewById(resourceId("cysdk_gzh_text", "id"));
        mSaveGzh = (ImageView) findViewById(resourceId("cysdk_gzh_click", "id"));

        mClose.setOnClickListener(this);
        mSaveGzh.setOnClickListener(this);

        // The tip resource is used as a format pattern with serviceTime substituted. When
        // serviceTime is empty, the layout's own text is left in place.
        if (!TextUtils.isEmpty(AwChannelConstant.serviceTime)) {
            String tips = getResources().getString(AwUtils.addRInfo(this, "string", "cysdk_kefu_gzh_tips"));
            String text = String.format(tips, AwChannelConstant.serviceTime);
            mContent.setText(text);
        }

        //异步加载图片
        Glide.with(this).load(AwChannelConstant.gzhService).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // This runs later, on Glide's callback, so a save tapped before this point works
                // on whatever the ImageView held before.
                mQrGzh.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mSaveGzh) {
            saveImg();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1918 is handled here. Exactly one permission was requested, so
        // grantResults[0] is its answer, and an empty array counts as a denial.
        if (requestCode == 1918) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImg();
            } else {
                AwUtils.showToast(this, "请添加外部存储权限重试！");
            }
        }
    }

}
