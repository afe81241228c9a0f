/*
 * Sends a Volley POST whose body is hand-built multipart/form-data, with one part per key of a
 * JSON object, and parses the reply as JSON. getBody writes byte arrays and File values as file
 * parts and every other value as text; getBodyContentType declares the same boundary that
 * separates the parts. File contents are copied in 1 KB chunks and reported to an optional
 * progress listener. Write errors are only printed, so the body is still returned with its closing
 * boundary.
 */
package com.gy.jaltenia.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.gy.jaltenia.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is sent once with no retries and is not cached, so an upload is never repeated on
 * its own.
 */
public class MultipartJsonRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> responseListener;

    private final String lineBreak = "\r\n";
    /**
     * Must match the boundary declared in getBodyContentType; each part begins with "--" plus this
     * value.
     */
    private String boundary = "--------------jaltenia";
    private String contentType = "multipart/form-data";

    private JSONObject params;

    /**
     * When set, receives the running byte count for each File part as it is copied into the body.
     */
    private ProgressListener progressListener;

    /**
     * Creates a new multipart POST request.
     *
     * @param url           URL to request
     * @param params        form fields; byte[], File, String or other values
     * @param listener      receives the parsed JSON response
     * @param errorListener error listener
     */
    public MultipartJsonRequest(String url, JSONObject params,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.responseListener = listener;
        setShouldCache(false);
        this.params = params;
        // 30-second timeout, 0 retries, backoff multiplier 1.0.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
                1.0f));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        responseListener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // With null or empty params there are no parts to write, so Volley's default body is used.
        if (params == null || params.length() == 0) {
            return super.getBody();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Parts follow the JSON key order; a JSONException stops the loop, and the closing
            // boundary is still written.
            for (Iterator key = params.keys(); key.hasNext(); ) {
                String name = (String) key.next();
                Object value = params.get(name);

                StringBuffer sb = new StringBuffer();
                sb.append("--" + boundary);
                sb.append(lineBreak);
                sb.append("Content-Disposition: form-data; name=\"");
                sb.append(name);
                sb.append("\"");

                // Raw bytes are sent as a file part with an empty filename and no Content-Type
                // line.
                if (value instanceof byte[]) {
                    byte[] data = (byte[]) value;
                    sb.append("; filename=\"");
                    sb.append("\"");
                    sb.append(lineBreak);
                    sb.append(lineBreak);

                    try {
                        bos.write(sb.toString().getBytes("utf-8"));
                        bos.write(data);
                        bos.write(lineBreak.getBytes("utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (value instanceof File) {
                    File file = (File) value;
                    // The file part names the file and its MIME type, then the blank line before
                    // the raw content starts.
                    String mimeType = FileUtils.getMimeType(file);
                    sb.append("; filename=\"");
                    sb.append(file.getName());
                    sb.append("\"");
                    sb.append(lineBreak);
                    sb.append("Content-Type: ");
                    sb.append(mimeType);
                    sb.append(";charset=utf-8");
                    sb.append(lineBreak);
                    sb.append(lineBreak);

                    try {
                        bos.write(sb.toString().getBytes("utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    FileInputStream fis;
                    try {
                        fis = new FileInputStream(file);
                        int bytes;
                        byte[] buffers = new byte[1024];
                        int count = 0;
                        while ((bytes = fis.read(buffers)) != -1) {
                            bos.write(buffers, 0, bytes);
                            count += bytes;
                            if (progressListener != null) {
                                // Example: a 2500-byte file reports 1024, 2048, then 2500 against
                                // a total of 2500.
                                progressListener.onProgress(0, count, file.length());
                            }
                        }
                        fis.close();
                        // Ends the file part with CRLF so the next boundary starts on its own
                        // line.
                        bos.write("\r\n".getBytes());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (value instanceof String) {
                    String text = (String) value;
                    sb.append(lineBreak);
                    sb.append(lineBreak);
                    sb.append(text);
                    sb.append(lineBreak);
                    try {
                        bos.write(sb.toString().getBytes("utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(lineBreak);
                    sb.append(lineBreak);
                    sb.append(value);
                    sb.append(lineBreak);
                    try {
                        bos.write(sb.toString().getBytes("utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The closing delimiter is the boundary with "--" added at both ends, which tells the
        // server that no more parts follow.
        String endString = "--" + boundary + "--" + lineBreak;
        try {
            bos.write(endString.toString().getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("qiyusuo", "=====formImage====\n" + bos.toString());

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // The boundary parameter here is what the server uses to split the body, so it must be the
        // same value getBody writes.
        return contentType + ";charset=UTF-8;boundary=" + boundary;
    }

}
