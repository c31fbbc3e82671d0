/*
 * Contract for one multipart file part.
 */
package com.obvanor.tasty.api;

import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A file part of a multipart request: prepare adds its params to the request, configure sets the
 * headers, writeBody writes the part.
 */
public interface MultipartPart {

    void prepare(ApiRequest request);

    void configure(HttpURLConnection connection);

    /**
     * No checked exception is declared, so implementations must catch stream IOException
     * themselves.
     */
    void writeBody(OutputStream stream);
}
