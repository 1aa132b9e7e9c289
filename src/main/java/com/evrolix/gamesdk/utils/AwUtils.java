/*
 * Static helpers for the SDK. They resolve resources and manifest meta-data by name, show toasts
 * and alert dialogs, convert dp to pixels, format the current time, save bitmaps to the gallery,
 * open URLs, copy text and check connectivity. The meta-data getters share metaData and map a
 * missing bundle or key to "", 0 or false. The gallery helpers share writeToGallery and differ
 * only in whether an IOException is thrown or turned into false.
 */
package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AwUtils {

    public static void showToast(final Context context, final String msg) {
        // A Toast needs a looper thread, so calls from other threads are posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static int addRInfo(Context context, String type, String name) {
        // Looks resources up by name in the host app's package at run time, giving 0 when the name
        // is absent.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * application 下的 meta-data，没有时返回 null
     */
    private static Bundle metaData(Context context) {
        try {
            // metaData is null when the application declares no meta-data entries.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public static int getIntFromMateData(Context context, String key) {
        Bundle bundle = metaData(context);
        // A value stored under another type, such as a string, also gives 0, because Bundle.getInt
        // returns the default on a type mismatch.
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }

    public static String getStringFromMateData(Context context, String key) {
        Bundle bundle = metaData(context);
        // Reading through get and toString also accepts numbers; for example, a meta-data value
        // 123 stored as an Integer gives "123", where getString would give null.
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * 用户协议 AW_YHXY、隐私政策 AW_YSXY 的地址
     */
    public static String getSdkParamsStr(Context context, String key) {
        return getStringFromMateData(context, key);
    }

    public static boolean getSdkParamsBol(Context context, String key) {
        Bundle bundle = metaData(context);
        // Only a real boolean value counts; a missing bundle, a missing key or any other type
        // gives false.
        return bundle != null && bundle.getBoolean(key, false);
    }

    public static int dp2px(int dp) {
        // Uses the system display density, not a context. For example, 10 dp at density 2.75 is
        // 27.5, which rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * cancelText 为空时不显示取消按钮
     */
    public static void showAlertDialog(Activity activity, String title, String msg, String submitText, String cancelText,
                                       AwAlertDialog.AwDialogClickListener listener) {
        // The listener is responsible for dismissing the dialog, because it cannot be cancelled.
        new AwAlertDialog(activity, title, msg, submitText, cancelText, listener).show();
    }

    public static String getCurrentTimeStr() {
        // Uses the default time zone and locale. A new formatter is built per call, so concurrent
        // callers never share SimpleDateFormat state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 截图保存到相册
     */
    public static void copytocustompicturelib(Activity activity) throws IOException {
        // An IOException from the write is passed up to the caller, unlike in saveImageToGallery.
        Bitmap bitmap = Falcon.takeScreenshotBitmap(activity);
        writeToGallery(activity, bitmap);
    }

    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        try {
            writeToGallery(context, bitmap);
            // A write failure becomes false here; runtime exceptions still propagate.
            return true;
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    private static void writeToGallery(Context context, Bitmap bitmap) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The file name comes from the current millisecond, so each save gets its own name unless
        // two saves fall in the same millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "aw_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns null on failure, which is turned into an IOException so both helpers
        // handle it the same way.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("insert image failed");
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("open image failed");
        }
        try {
            // PNG is lossless, so the quality value 100 has no effect. The stream is closed in
            // finally even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    public static void jumpIntent(String url) {
        // If no installed app can handle the URL, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        AwSdkConstant.context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void copyStr(String str) {
        ClipboardManager clipboard = (ClipboardManager) AwSdkConstant.context().getSystemService(Context.CLIPBOARD_SERVICE);
        // "aw" is only the clip's label; the copied text is str.
        clipboard.setPrimaryClip(ClipData.newPlainText("aw", str));
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network gives false; otherwise the result is true only
        // when the network reports itself connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
