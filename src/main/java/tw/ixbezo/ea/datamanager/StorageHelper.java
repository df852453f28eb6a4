/*
 * Walks the assets folder recursively to collect file paths, then copies each file into the target
 * folder. It updates progress after every file and raises finishedCopying at the end. The two
 * volatile fields are written by the copying thread and read by pollers, and each new call resets
 * both.
 */
package tw.ixbezo.ea.datamanager;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the bundled photos out of the assets, file by file, and reports how far it has got so
 * that the splash can poll it from another thread.
 */
public class StorageHelper {
    private static volatile int progress;
    private static volatile boolean finishedCopying;

    /** The share of files copied so far, from 0 to 100. */
    public static int getProgress() {
        return progress;
    }

    public static boolean getFinishedCopying() {
        return finishedCopying;
    }

    /**
     * Copies every file below the assets folder to the same place below target.
     * Copying ends as finished also when there is nothing to copy or a file fails.
     */
    static void copyAssets(AssetManager assets, String folder, File target) throws IOException {
        // Reset first so that a poller sees an unfinished copy at 0 while this one runs.
        finishedCopying = false;
        progress = 0;
        try {
            List<String> files = new ArrayList<String>();
            listFiles(assets, folder, files);
            for (int i = 0; i < files.size(); i++) {
                // Drops the folder name and its slash: with folder photos, photos/album1/a.png
                // lands at album1/a.png below target.
                File file = new File(target, files.get(i).substring(folder.length() + 1));
                file.getParentFile().mkdirs();
                InputStream in = assets.open(files.get(i));
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // Multiplied before dividing, so with 3 files it reads 33, 66, then 100.
                progress = (i + 1) * 100 / files.size();
            }
            // This only changes anything when the list is empty and the loop never runs.
            progress = 100;
        } finally {
            // Runs on failure too, leaving progress where the failing file stopped it.
            finishedCopying = true;
        }
    }

    /** Adds the asset files below path; an entry with nothing below it is a file. */
    private static void listFiles(AssetManager assets, String path, List<String> files) throws IOException {
        for (String name : assets.list(path)) {
            String child = path + "/" + name;
            if (assets.list(child).length == 0) {
                files.add(child);
            } else {
                listFiles(assets, child, files);
            }
        }
    }
}
