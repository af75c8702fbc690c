/*
 * Encodes a Bitmap as JPEG and writes it to a file, lowering the quality until the bytes fit under
 * maxSize. saveBitmapFile writes a bitmap the caller supplies to a path, creating missing parent
 * folders. compressBitmapFile decodes an existing file and overwrites it in place. Both methods
 * start at quality 90 and step down by 10 to a floor of 10. Both recycle the bitmap in finally, so
 * it cannot be drawn after either call, even when saving failed.
 */
package com.ds.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtil {
    /**
     * 将bitmap保存成文件
     *
     * @param bitmap  要保存的bitmap
     * @param path    保存路径
     * @param maxSize 要压缩到多大
     */
    public static void saveBitmapFile(Bitmap bitmap, String path, int maxSize) {
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // A path with no parent folder makes getParentFile() null; the resulting exception is
            // caught below and only logged.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            file.createNewFile();
            byteArrayOutputStream = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            // The last encode happens at quality 10, so the output can still exceed maxSize. At
            // most 9 encodes run: 90, 80, … 10.
            while (byteArrayOutputStream.toByteArray().length > maxSize) {
                quality -= 10;
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                if (quality <= 10) {
                    break;
                }
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
        } catch (Exception e) {
            Logger.error("BitmapUtil", "saveBitmapFile failed:" + e);
        } finally {
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
                // This runs on success and on failure, so the caller gives up the bitmap on every
                // path.
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩图片文件，结果写回原文件
     *
     * @param path    文件路径
     * @param maxSize 要压缩到多大
     */
    public static void compressBitmapFile(String path, int maxSize) {
        File file = new File(path);
        // A missing file reports length 0, so it returns here whenever maxSize is positive. A file
        // exactly maxSize long goes on to be re-encoded.
        if (file.length() < maxSize || !file.exists() || file.isDirectory()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Logger.debug("compressBitmapFile length=" + file.length() + ",bitmap=" + bitmap);
        // decodeFile gives null for unreadable or non-image data, and the file is then left
        // untouched.
        if (bitmap == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            while (byteArrayOutputStream.toByteArray().length > maxSize) {
                quality -= 10;
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                if (quality <= 10) {
                    break;
                }
            }
            Logger.debug("compress quality=" + quality);
            // The original file is truncated only after the final JPEG is already in memory. The
            // file keeps its name but now holds JPEG bytes whatever its earlier format was.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("compressBitmapFile error " + e);
        } finally {
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
