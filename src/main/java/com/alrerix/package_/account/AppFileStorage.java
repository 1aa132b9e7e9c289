/*
 * Saves and loads whole text files as UTF-8 bytes: the public methods resolve a name under the
 * app's files directory, and writeFile and readFile do the I/O for any File, which lets other
 * storage classes reuse them. I/O failures come back as false from writes and "" from reads
 * instead of exceptions.
 */
package com.alrerix.package_.account;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A text file in the app's files directory.
 */
public class AppFileStorage {

    public static boolean write(Context context, String name, String content) {
        return writeFile(new File(context.getFilesDir(), name), content);
    }

    /**
     * The file's text, "" when it is missing or unreadable.
     */
    public static String read(Context context, String name) {
        return readFile(new File(context.getFilesDir(), name));
    }

    static boolean writeFile(File file, String content) {
        File parent = file.getParentFile();
        // Creates missing parent directories first, for a name such as "a/b.txt"; if they can't be
        // made the write stops before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Replaces the whole file; a null content is written as the four characters "null" by
            // String.valueOf.
            out.write(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static String readFile(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at open time; the loop copes with short reads
            // and stops at end of stream, so if the file shrank only the n bytes actually read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
