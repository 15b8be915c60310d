/*
 * Keeps one shared instance bound to the application context and maps each DirType to a lower-case
 * folder, camera or saved, under getExternalFilesDir(null), creating the folder each time it is
 * used. It makes unique files in those folders and lists them, newest first.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import android.content.Context;

import com.telnobex.christmasphotosuit.santaphotosuit.DirType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one folder per DirType under the app's external files folder.
 */
public class FileUtils {
    private static FileUtils instance;
    private Context context;

    private FileUtils(Context context) {
        this.context = context;
    }

    public static FileUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The stored context is the application context, not the caller's activity, and the
        // instance is replaced only if that context differs.
        if (instance == null || instance.context != appContext) {
            instance = new FileUtils(appContext);
        }
        return instance;
    }

    private File getDir(DirType dirType) {
        File dir = new File(context.getExternalFilesDir(null), dirType.name().toLowerCase(Locale.US));
        // The result of mkdirs is not checked; it is also false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    public File createTempFile(DirType dirType, String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix, getDir(dirType));
    }

    /**
     * The files of that folder, newest first.
     */
    public List<File> getFiles(DirType dirType) {
        File[] files = getDir(dirType).listFiles();
        // listFiles gives null when the folder cannot be read, which becomes an empty list. The
        // array is copied into an ArrayList so it can be sorted and changed.
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a sorts by modification time, descending; Collections.sort is
                // stable, so files with equal times keep their listing order.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }
}
