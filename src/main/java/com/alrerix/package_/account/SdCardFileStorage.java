package com.alrerix.package_.account;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * A text file on external storage (path relative to its root); the copy that outlives an
 * uninstall. Any failure gives false / "".
 */
public class SdCardFileStorage {

    public static boolean write(Context context, String path, String content) {
        try {
            return AppFileStorage.writeFile(new File(Environment.getExternalStorageDirectory(), path), content);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String read(Context context, String path) {
        try {
            return AppFileStorage.readFile(new File(Environment.getExternalStorageDirectory(), path));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
