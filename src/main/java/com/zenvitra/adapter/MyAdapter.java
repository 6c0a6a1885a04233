package com.zenvitra.adapter;

import android.os.Environment;

import java.io.File;

/**
 * Holder of FileUtils, the SD card helper of the sign-in photo screen.
 */
public class MyAdapter {

    public static class FileUtils {

        private final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";

        public boolean isSDCardMounted() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * The SD card root, ending in "/".
         */
        public String getSDPATH() {
            return SDPATH;
        }

        public boolean isDirectory(String path) {
            return new File(path).isDirectory();
        }

        /**
         * Creates the folder (and missing parents) under the SD card root.
         */
        public File createSDDir(String dirName) {
            File dir = new File(SDPATH + dirName);
            dir.mkdirs();
            return dir;
        }
    }
}
