/*
 * Chooses file locations for captured images, crops and logs, appends lines of text to files, and
 * checks image files by decoding only their headers. isValidImage and decodeImageBounds share one
 * header decode, and writeLog writes through appendText.
 */
package com.obvanor.tasty.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileHelper {
    
    /**
     * Returns a path named after the current second. It uses DCIM/Camera, created if needed, when
     * DCIM exists, and otherwise the app's private files dir. It returns null if Camera cannot be
     * created or if an existing file with that name cannot be deleted; a second call within the
     * same second deletes the first file.
     */
    public static File createImageFile(Context context) {
        File outputFile = null;
        File rootFile = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        if (rootFile == null || !rootFile.exists()) {
            File inFile = context.getFilesDir();
            outputFile = new File(inFile, "IMG_" + 
                    DateUtils2.formatNow("yyyy-MM-dd HH:mm:ss") + ".jpg");
        } else {
            File perFile = new File(rootFile, "Camera");
            if (!perFile.exists()) {
                if (!perFile.mkdirs()) return outputFile;
            }
            outputFile = new File(perFile, "IMG_" + 
                    DateUtils2.formatNow("yyyy-MM-dd HH:mm:ss") + ".jpg");
        }
        if (outputFile.exists() && !outputFile.delete()) {
            return null;
        }
        return outputFile;
    }
    
    public static void writeLog(Context context, String logString) {
        File cacheDir = context.getExternalFilesDir("Log");
        // Nothing is written when getExternalFilesDir returns null or the directory does not
        // exist.
        if (cacheDir != null && cacheDir.exists()) {
            String filePath = cacheDir.getPath() + File.separator + "Tasty.log";
            File logFile = new File(filePath);
            long savedLength = logFile.length();
            // Below 1 MB the line is appended. At or above that size, append is false and the file
            // is overwritten with just this line, which caps its size.
            boolean appendNewLine = savedLength < 1024 * 1024;
            FileHelper.appendText(logFile, appendNewLine, logString);
        }
    }
    
    public static boolean appendText(File file, boolean append, String text) {
        boolean success = true;
        BufferedWriter out = null;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            out = new BufferedWriter(writer);
            out.write(text);
            out.newLine();
        } catch (IOException e) {
            success = false;
        } finally {
            // Closing the BufferedWriter flushes it. Failures while closing are only printed and
            // do not change the result, which is false only when opening or writing throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
    
    public static boolean isValidImage(String path) {
        return decodeImageBounds(path, null);
    }
    
    public static boolean decodeImageBounds(String path, int[] outSize) {
        boolean valid = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header, so no pixel memory is allocated; outWidth and outHeight stay
            // -1 when the file cannot be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // outSize receives width then height, even for an invalid file, but only if it has
            // room for both.
            if (outSize != null) {
                if (outSize.length >= 2) {
                    outSize[0] = outWidth;
                    outSize[1] = outHeight;
                }
            }
            valid = outWidth > 0 && outHeight > 0;
        } catch (OutOfMemoryError e) {
            // treated as an invalid image
        }
        return valid;
    }
    
    public static File getImageDir(Context context) {
        return context.getExternalFilesDir("Image");
    }
    
    public static File getCropDir(Context context) {
        return context.getExternalFilesDir("Crop");
    }
    
    public static File getHeadDir(Context context) {
        File avatar = new File(getCropDir(context), "Head");
        return avatar;
    }
    
}
