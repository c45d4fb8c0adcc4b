package com.iflytek.http.protocol;

import com.iflytek.stat.StatInfo2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one request: posts its values to the URL, parses the answer into the request's result class
 * and tells the listener, unless cancelled first.
 */
public class HttpRequestInvoker implements Runnable {

	/** The server could not be reached or answered with an HTTP error. */
	public static final int ERROR_NETWORK = 1;

	/** The answer could not be read as the protocol's XML. */
	public static final int ERROR_ANSWER = 2;

	private static final int TIMEOUT = 30000;

	private final BaseRequest mRequest;

	private final HttpRequestListener mListener;

	private final String mUrl;

	private volatile boolean mCanceled;

	public HttpRequestInvoker(BaseRequest request, HttpRequestListener listener, String url) {
		mRequest = request;
		mListener = listener;
		mUrl = url;
	}

	void cancel() {
		mCanceled = true;
	}

	@Override
	public void run() {
		StatInfo2 stat = new StatInfo2();
		byte[] answer;
		try {
			answer = post(mUrl, mRequest.getPostContent());
		} catch (IOException e) {
			stat.end();
			if (!mCanceled && mListener != null) {
				mListener.onHttpRequestError(ERROR_NETWORK, mRequest.requestId, e.toString(), stat);
			}
			return;
		}
		BaseResult result;
		try {
			result = ProtocolParser.parse(mRequest, answer);
		} catch (Exception e) {
			stat.end();
			if (!mCanceled && mListener != null) {
				mListener.onHttpRequestError(ERROR_ANSWER, mRequest.requestId, e.toString(), stat);
			}
			return;
		}
		stat.end();
		if (!mCanceled && mListener != null) {
			mListener.onHttpRequestCompleted(result, mRequest.requestId, stat);
		}
	}

	/** Posts body form-encoded and returns the answer's bytes. */
	static byte[] post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
