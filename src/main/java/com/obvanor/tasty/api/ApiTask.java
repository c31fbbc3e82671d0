/*
 * Runs as an AsyncTask. doInBackground sends the request, parses the reply and keeps the payload
 * in data, returning null on success or an ApiResult on failure. onPostExecute then calls the
 * listener on the main thread. A ResultTaskListener is also told on the background thread, before
 * onPostExecute runs.
 */
package com.obvanor.tasty.api;

import android.os.AsyncTask;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api2.ApiCode;
import com.obvanor.tasty.entity.Response;
import com.obvanor.tasty.util.GzipUtils;
import com.obvanor.tasty.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Sends an ApiRequest over HTTP, parses the reply envelope with the request's TypeToken and hands
 * the outcome to the TaskListener: onSuccess(payload, tag) on a success code, onError with the
 * server's code and message otherwise, or with code -1 when the server could not be reached.
 */
public class ApiTask extends AsyncTask<ApiRequest, Void, ApiResult> {

    private final TaskListener listener;
    private ApiRequest request;
    private Object data;

    /** A task whose outcome nobody waits for. */
    public ApiTask() {
        this(null);
    }

    public ApiTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected ApiResult doInBackground(ApiRequest... requests) {
        // Only the first request is used; any others passed to execute are ignored.
        request = requests[0];
        ApiResult result;
        try {
            // The TypeToken decides the envelope class; the cast assumes that class is a Response,
            // and a mismatch throws into the catch below.
            Response response = (Response) JsonUtils.fromJson2(send(request), request.typeToken);
            // The code is the number of a three-digit code such as "000".
            if (ApiCode.isSuccessCode(String.format(Locale.US, "%03d", response.code))) {
                data = response.getObject();
                result = null;
            } else {
                result = new ApiResult(response.code, response.message, request.tag);
            }
        } catch (Exception e) {
            // Any exception here, whether from the connection, a non-200 status, parsing or a null
            // reply, becomes code -1 with the server-busy text.
            result = new ApiResult(-1, TastyApplication.getContext().getString(R.string.server_is_busy), request.tag);
        }
        // These callbacks run on the background thread, and the plain onSuccess or onError still
        // follows in onPostExecute.
        if (listener instanceof ResultTaskListener) {
            if (result == null) {
                ((ResultTaskListener) listener).onResultSuccess(data, request.tag);
            } else {
                ((ResultTaskListener) listener).onResultError(result);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (listener == null) {
            return;
        }
        // A null result means success, and the payload is taken from data.
        if (result == null) {
            listener.onSuccess(data, request.tag);
        } else {
            listener.onError(result);
        }
    }

    /**
     * GET without params; a form POST (gzip-compressed when the UrlMaker asks for it); or, with
     * file parts, a multipart POST whose params go into the URL.
     */
    private static String send(ApiRequest request) throws IOException {
        // Parts are prepared before getUrl and getParams are read, so anything they set on the
        // request is included.
        for (MultipartPart part : request.parts) {
            part.prepare(request);
        }
        String url = request.getUrl();
        String form = null;
        if (!request.parts.isEmpty()) {
            // With file parts, the body carries only the parts, so the params move into the query
            // string.
            url = UrlMaker.appendQuery(url, request.getParams());
        } else if (!request.getParams().isEmpty()) {
            // The query is built on an empty URL and its first character is dropped, leaving the
            // name=value pairs for the form body.
            form = UrlMaker.appendQuery("", request.getParams()).substring(1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits at most 15 seconds to connect and at most 30 seconds for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("X-App-Version", TastyApplication.getAppVersion());
        if (!request.parts.isEmpty()) {
            connection.setDoOutput(true);
            for (MultipartPart part : request.parts) {
                part.configure(connection);
            }
            OutputStream out = connection.getOutputStream();
            for (MultipartPart part : request.parts) {
                part.writeBody(out);
            }
            out.close();
        } else if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (request.urlMaker.gzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = connection.getOutputStream();
            out.write(request.urlMaker.gzip ? GzipUtils.gzipCompress(form, "UTF-8") : form.getBytes("UTF-8"));
            out.close();
        }
        try {
            // Any status other than 200 is thrown as an IOException, which doInBackground turns
            // into code -1.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects whether the read succeeds or throws.
            connection.disconnect();
        }
    }
}
