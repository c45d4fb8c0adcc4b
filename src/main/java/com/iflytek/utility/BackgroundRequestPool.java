package com.iflytek.utility;

import android.os.Handler;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.stat.StatInfo2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends fire-and-forget requests (likes, keywords...) on a few background threads and reports each
 * outcome through the handler's thread, with the caller's failure text and object handed back.
 */
public class BackgroundRequestPool {

	/** Hears the outcome of a request added to the pool. */
	public interface OnBackgroundPoolRequestListener {

		/** The server answered; failedMsg and extra are what the request was added with. */
		void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg, Object extra);

		/** No readable answer arrived. */
		void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg, Object extra);
	}

	public ExecutorService executorService = Executors.newFixedThreadPool(3);

	private final Handler mHandler;

	/** handler: where outcomes are reported; null reports them on the pool's thread. */
	public BackgroundRequestPool(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Sends request; listener (may be null) hears the outcome with failedMsg and extra handed back.
	 */
	public void addRequest(BaseRequest request, final String failedMsg, final Object extra,
			final OnBackgroundPoolRequestListener listener) {
		final HttpRequestListener relay = new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatInfo2 statInfo) {
				post(new Runnable() {
					public void run() {
						listener.onBackgroundPoolRequestCompleted(result, requestTypeId, failedMsg, extra);
					}
				});
			}

			@Override
			public void onHttpRequestError(final int errorCode, final int requestTypeId, String errorDesc,
					StatInfo2 statInfo) {
				post(new Runnable() {
					public void run() {
						listener.onBackgroundPoolRequestError(errorCode, requestTypeId, failedMsg, extra);
					}
				});
			}
		};
		executorService.execute(new HttpRequestInvoker(request, listener != null ? relay : null,
				request.getRequestUrl()));
	}

	private void post(Runnable r) {
		if (mHandler != null) {
			mHandler.post(r);
		} else {
			r.run();
		}
	}
}
