/*
 * Sends a request body to a URL by HTTP POST on the calling thread and reports the outcome through
 * a callback. execute stores the request and callback in fields and calls post. post opens the
 * connection, writes the body and reads a 200 response. It then passes the code, the text and the
 * request's process value to onCompeleted. Each execute call overwrites those fields, so
 * concurrent calls on one instance share them.
 */
package com.valmeza.etas.utils;

import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.callback.IfaaHttpCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IfaaClientImpl implements IfaaClient {

	private final int CONNECT_TIMEOUT_MS = 60000;
	private final int READ_TIMEOUT_MS = 60000;
	private final boolean USE_CACHED = false;
	private final boolean DO_INPUT = true;
	private final boolean DO_OUTPUT = true;

	/**
	 * Anonymous HashMap subclass filled by its instance initializer; post sends every entry as a
	 * request header.
	 */
	private final Map<String, String> HTTP_PROPERTY_MAP = new HashMap<String, String>() {
		{
			put("content-type", "application/xml");
			put("Charset", "UTF-8");
		}
	};

	private IfaaRequestBaseInfo ifaaRequestBaseInfo = null;
	public IfaaHttpCallback ifaaHTTPCallback;

	private HttpURLConnection openConnection(String urlStr) {

		MyLog.info("------- url = " + urlStr);

		HttpURLConnection httpUrlConnection = null;
		try {
			URL url = new URL(urlStr);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			httpUrlConnection.setReadTimeout(READ_TIMEOUT_MS);
			httpUrlConnection.setUseCaches(USE_CACHED);
			httpUrlConnection.setDoInput(DO_INPUT);
			httpUrlConnection.setDoOutput(DO_OUTPUT);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其余异常忽略，返回当前连接
		}

		// Null if the URL is malformed or opening fails; post's setRequestMethod then throws and
		// the callback gets 404.
		return httpUrlConnection;
	}

	private void post() {

		StringBuffer sb = new StringBuffer();

		HttpURLConnection conn = null;

		// 404 is also what the callback receives for any exception during the exchange.
		int retCode = HttpURLConnection.HTTP_NOT_FOUND;

		try {
			conn = openConnection(ifaaRequestBaseInfo.getUrl());
			conn.setRequestMethod("POST");

			for (String key : HTTP_PROPERTY_MAP.keySet()) {
				conn.setRequestProperty(key, HTTP_PROPERTY_MAP.get(key));
			}

			conn.setRequestProperty("Content-Length", String.valueOf(ifaaRequestBaseInfo.getSentData().length()));

			OutputStreamWriter out = new OutputStreamWriter(
					conn.getOutputStream());

			out.write(ifaaRequestBaseInfo.getSentData());
			out.flush();
			out.close();

			// Reading the code completes the request; the body is read only for 200, with lines
			// joined without separators.
			retCode = conn.getResponseCode();

			if (HttpURLConnection.HTTP_OK == retCode) {
				InputStream input = conn.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(input));
				String message = null;
				while ((message = br.readLine()) != null) {
					sb.append(message);
				}

				br.close();
			}
			else {
				// The finally block still runs, so the callback gets the non-200 code with an
				// empty body.
				return;
			}
		} catch (Exception e) {
			sb.append(e.getMessage());
			retCode = HttpURLConnection.HTTP_NOT_FOUND;
		} finally {
			// Runs once per post on every path, with the HTTP code or 404 and either the response
			// text or the exception message.
			ifaaHTTPCallback.onCompeleted(retCode, sb.toString(), ifaaRequestBaseInfo.getIfaaProcess());
		}
	}

	@Override
	public void execute(IfaaRequestBaseInfo ifaaRequestBaseInfo,
						IfaaHttpCallback httpCallback) {

		this.ifaaRequestBaseInfo = ifaaRequestBaseInfo;
		this.ifaaHTTPCallback = httpCallback;

		post();

	}

}
