/*
 * Builds a single multipart/form-data part that carries a downscaled JPEG of the image at
 * imagePath. prepare decodes and compresses the file into buffer, then adds a hash of those bytes
 * to the request params as picHash. configure sets a Content-Type header that carries the random
 * boundary. writeBody then sends the part framed by that same boundary.
 */
package com.obvanor.tasty.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvanor.tasty.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * Single image part of a multipart upload; prepare must run before writeBody, since writeBody sends
 * whatever buffer holds.
 */
final class MultipartImageBody implements MultipartPart {

    final String imagePath;
    private ByteArrayOutputStream buffer;
    private String boundary;// 数据分隔线

    private String prefix;
    private String lineEnd;
    private String contentType;

    MultipartImageBody(String imagePath) {
        this.imagePath = imagePath;

        this.buffer = new ByteArrayOutputStream();
        // Each instance gets a fresh random UUID, and configure and writeBody share it.
        boundary = UUID.randomUUID().toString();
        prefix = "--";
        lineEnd = "\r\n";
        contentType = "multipart/form-data";
    }

    @Override
    public void prepare(ApiRequest request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options); // 此时返回bm为空
        options.inJustDecodeBounds = false;

        //计算缩放比
        double ratio = Math.max(Math.ceil(options.outWidth / 300.0), Math.ceil(options.outHeight / 300.0));
        // A 4000x3000 image gives max(14, 10) = 14, and BitmapFactory rounds inSampleSize down to
        // a power of two, so it decodes at 1/8, which is 500x375.
        if (ratio > 1)
            options.inSampleSize = (int) ratio;
        // RGB_565 uses two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, options);

            // Quality follows the decoded bitmap's memory size, not the file size; 500x375 at 2
            // bytes per pixel is about 366 KB, so quality is 100.
            long size = android.support.v4.graphics.BitmapCompat.getAllocationByteCount(bitmap);
            int quality;
            if (size >= (5 * 1024 * 1024)) quality = 30;
            else if (size >= (3 * 1024 * 1024)) quality = 50;
            else if (size >= (1 * 1024 * 1024)) quality = 80;
            else quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);

            // While the output is over 200 KB, it re-encodes 10 points lower; the last pass may
            // run at quality 0 and still be over 200 KB.
            while (buffer.toByteArray().length > 200 * 1024 && quality >= 10) {
                // Without reset, each new encoding would be appended to the previous one.
                buffer.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
            }

        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the buffer may be empty or partial, yet prepare still
            // hashes it.
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        // 上传时附带图片的hash
        String hash = StringUtils.hash(buffer.toByteArray(), false);
        // The hash is of the compressed bytes, so it matches exactly what writeBody sends.
        request.getParams().put("picHash", hash);

    }

    @Override
    public void writeBody(OutputStream stream) {
        try {
            // A CRLF blank line separates the part headers from the raw JPEG bytes.
            stream.write((prefix + boundary + this.lineEnd).getBytes());
            // 设置数据类型
            stream.write(("Content-Disposition: form-data; name=\"pic\"; filename=\"pic\"" + this.lineEnd).getBytes());
            stream.write(("Content-Type: application/octet-stream" + this.lineEnd).getBytes());
            stream.write(this.lineEnd.getBytes());
            // 设置写文件数据
            stream.write(buffer.toByteArray());
            // The closing boundary gets a trailing -- to end the multipart body.
            stream.write(this.lineEnd.getBytes());
            //设置结束
            stream.write((prefix + boundary + prefix + this.lineEnd).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configure(HttpURLConnection connection) {
        connection.setRequestProperty("connection", "keep-alive");
        // The boundary here must equal the one written in writeBody or the server cannot split the
        // body.
        connection.setRequestProperty("Content-Type", contentType + ";boundary=" + boundary);
    }

}
