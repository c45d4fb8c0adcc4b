package com.iflytek.http.protocol;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.stat.StatInfo2;

import java.io.UnsupportedEncodingException;

/**
 * A request to the app's own server on Volley's queue: posts the request's values, parses the answer
 * with ProtocolParser and hands it to the ResponseListener. Tagged with Integer(requestId), so
 * RequestManager.cancelRequest(id) drops it.
 */
public class RequestHandle extends Request<BaseResult> {

	/** The tag the handle is queued under: Integer(requestId). */
	public final Object requestTag;

	/** The sender's own tag, handed back on the answer (BaseResult.getTag()). */
	public Object tag;

	private final BaseRequest mRequest;

	private final ResponseListener mListener;

	private final int mRequestId;

	private final StatInfo2 mStatInfo = new StatInfo2();

	private boolean mFromCache;

	RequestHandle(BaseRequest request, final ResponseListener listener) {
		super(Method.POST, request.getRequestUrl(), null);
		mRequest = request;
		mListener = listener;
		mRequestId = request.requestId;
		requestTag = Integer.valueOf(request.requestId);
		setTag(requestTag);
		setShouldCache(request.cacheable && !request.forceRefresh);
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return mRequest.getPostContent().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getCacheKey() {
		// POSTs of one URL differ by their body.
		return getUrl() + "?" + mRequest.getPostContent();
	}

	@Override
	public void addMarker(String tag) {
		super.addMarker(tag);
		// Volley marks where the answer it is about to parse comes from.
		if ("cache-hit".equals(tag)) {
			mFromCache = true;
		} else if ("network-http-complete".equals(tag)) {
			mFromCache = false;
		}
	}

	@Override
	protected Response<BaseResult> parseNetworkResponse(NetworkResponse response) {
		try {
			BaseResult result = ProtocolParser.parse(mRequest, response.data);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(BaseResult result) {
		mStatInfo.end();
		if (result != null) {
			result.setTag(tag);
		}
		if (mListener != null) {
			mListener.onVolleyResponse(result, mRequestId, mFromCache, mStatInfo);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		mStatInfo.end();
		if (mListener != null) {
			mListener.onVolleyResponse(null, mRequestId, false, mStatInfo);
		}
	}
}
