/*
 * Turns an image file into one multipart/form-data upload with an in-memory JPEG body kept near 1
 * MB. prepare decodes the file, downsampled by a factor chosen from the image type, and compresses
 * it into the buffer. It then adds the type, a hash of those bytes and, for a positive id, the
 * dish id to the request params. writeBody frames the same buffered bytes as one "pic" part, and
 * configure declares the matching boundary, so prepare has to run before writeBody for the body to
 * hold the picture.
 */
package com.obvanor.tasty.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.BitmapCompat;

import com.obvanor.tasty.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

final class ImageUploadPart implements MultipartPart {
    final String path;
    final String type;
    final long dishId;
    /**
     * Holds the JPEG bytes made by prepare; both the hash and the written body read from it.
     */
    private ByteArrayOutputStream buffer;
    /**
     * Random per instance and shared by writeBody and configure, so the header names the delimiter
     * the body actually uses.
     */
    private String boundary;
    private String prefix;
    private String lineEnd;
    private String mediaType;

    ImageUploadPart(String path, String type, long dishId) {
        this.path = path;
        this.type = type;
        this.dishId = dishId;
        this.buffer = new ByteArrayOutputStream();
        this.boundary = UUID.randomUUID().toString();
        this.prefix = "--";
        this.lineEnd = "\r\n";
        this.mediaType = "multipart/form-data";
    }

    @Override
    public void prepare(ApiRequest request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample factor can be picked before the real decode.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(this.path, options);
        options.inJustDecodeBounds = false;
        double widthScale = 0.0D;
        double heightScale = 0.0D;
        // sample the picture down to the size used for this image type
        if ("storeAudit".equals(this.type)) {
            widthScale = Math.ceil(options.outWidth / 1000.0D);
            heightScale = Math.ceil(options.outHeight / 1000.0D);
        } else if (!"storeTop".equals(this.type) && !"storeDetails".equals(this.type) && !"dishDetails".equals(this.type) && !"dishTop".equals(this.type)) {
            if ("storeLogo".equals(this.type)) {
                widthScale = Math.ceil(options.outWidth / 200.0D);
                heightScale = Math.ceil(options.outHeight / 200.0D);
            }
        } else {
            widthScale = Math.ceil(options.outWidth / 750.0D);
            heightScale = Math.ceil(options.outHeight / 750.0D);
        }

        // Worked: a 3000x2000 storeAudit photo gives ceil(3.0)=3 and ceil(2.0)=2, so inSampleSize
        // becomes 3; a 150x150 storeLogo gives 1 and keeps the default.
        double scale = Math.max(widthScale, heightScale);
        if (scale > 1.0D) {
            options.inSampleSize = (int) scale;
        }

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            bitmap = BitmapFactory.decodeFile(this.path, options);
            long byteCount = BitmapCompat.getAllocationByteCount(bitmap);
            int quality;
            // Starting quality falls as the decoded size grows; at 4 bytes per ARGB_8888 pixel a
            // 1000x750 bitmap is 3,000,000 bytes, past 1048576, so it starts at 80.
            if (byteCount >= 5242880L) {
                quality = 30;
            } else if (byteCount >= 3145728L) {
                quality = 50;
            } else if (byteCount >= 1048576L) {
                quality = 80;
            } else {
                quality = 100;
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, this.buffer);

            // lower the JPEG quality until the picture fits in 1 MB
            while (this.buffer.toByteArray().length > 1048576 && quality >= 10) {
                this.buffer.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, this.buffer);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                // Frees the pixel memory right away; only the compressed bytes are used after this
                // point.
                bitmap.recycle();
            }
        }

        String picHash = StringUtils.hash(this.buffer.toByteArray(), false);
        request.getParams().put("type", this.type);
        request.getParams().put("picHash", picHash);
        if (this.dishId > 0L) {
            request.getParams().put("dishId", this.dishId + "");
        }

    }

    @Override
    public void writeBody(OutputStream stream) {
        try {
            // Part layout: boundary line, headers, blank line, raw JPEG bytes, CRLF, then the
            // closing boundary with trailing dashes.
            stream.write((this.prefix + this.boundary + this.lineEnd).getBytes());
            stream.write(("Content-Disposition: form-data; name=\"pic\"; filename=\"pic\"" + this.lineEnd).getBytes());
            stream.write(("Content-Type: application/octet-stream" + this.lineEnd).getBytes());
            stream.write(this.lineEnd.getBytes());
            stream.write(this.buffer.toByteArray());
            stream.write(this.lineEnd.getBytes());
            stream.write((this.prefix + this.boundary + this.prefix + this.lineEnd).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void configure(HttpURLConnection connection) {
        connection.setRequestProperty("connection", "keep-alive");
        connection.setRequestProperty("Content-Type", this.mediaType + ";boundary=" + this.boundary);
    }
}
