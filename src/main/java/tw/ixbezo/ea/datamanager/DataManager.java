/*
 * Copies the bundled albums into app storage on initialize, and afterwards lists the copied album
 * folders for the photo grid; photosDir is the state the two share.
 */
package tw.ixbezo.ea.datamanager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;

/**
 * Keeps the app's photos: the bundled albums in the assets folder "photos" are copied into the
 * folder "photos" of the app's own storage, one subfolder per album.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    private static final String PHOTOS = "photos";
    private static File photosDir;

    public static void initialize(Context context) {
        File dir = new File(context.getFilesDir(), PHOTOS);
        try {
            StorageHelper.copyAssets(context.getAssets(), PHOTOS, dir);
        } catch (IOException e) {
            Log.e(TAG, "initialize: copying the photos failed", e);
        }
        // Set even after a failed copy, so the albums that did arrive are still listed.
        photosDir = dir;
    }

    /** The album folders, by name; empty before initialize. */
    public static File[] getAllImageDirs() {
        File[] dirs = photosDir == null ? null : photosDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (dirs == null) {
            return new File[0];
        }
        // listFiles returns entries in no set order, and sorting makes the album order stable.
        Arrays.sort(dirs);
        return dirs;
    }
}
