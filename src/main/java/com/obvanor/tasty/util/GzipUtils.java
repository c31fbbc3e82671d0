/*
 * GZIP-compresses a string's bytes, encoded in the given charset, into an in-memory byte array.
 */
package com.obvanor.tasty.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    
    public static byte[] gzipCompress(String content, String charsetName) 
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length());
        GZIPOutputStream gzipOs = new GZIPOutputStream(out);
        gzipOs.write(content.getBytes(charsetName));
        // close() writes the GZIP trailer, so reading the buffer before this call would give
        // incomplete data.
        gzipOs.close();
        byte[] bys = out.toByteArray();
        out.close();
        return bys;
    }
    
}
