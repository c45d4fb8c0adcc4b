package com.iflytek.ui.bussness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.opendiyring.OpenDiyRingRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;

/**
 * Opens the DIY ring membership (VIP) on the user's number through the app's server
 * (OpenDiyRingRequest): type 2 for a colour-ring user, 3 to open the colour ring with it. It is a
 * paid service: the server opens it only once the operator has been paid, else it refuses with
 * its reason, which the user is shown. Once open, the user's DIY status says so, and the listener
 * hears a success, or that it was open already.
 */
public class OpenDiyRingByCodeHelper {

	/** The server's return code for a number that has the membership already. */
	public static final String CODE_HAS_OPEN = "200002";

	/**
	 * caller: the number to open it on (null: the user's bound number); code: the SMS check code the
	 * user typed, when the operator asked for one; silent: the user is not told of a refusal.
	 */
	public void open(final Context context, int type, String caller, final boolean silent, String code,
			final OnOpenDiyRingByCodeListener listener) {
		ConfigInfo info = AppContext.getInstance().getConfigInfo();
		OpenDiyRingRequest request = new OpenDiyRingRequest(info.getUserId(), caller != null ? caller : info.getCaller(),
				type);
		request.mParams.addStringParam("code", code);
		final Handler handler = new Handler(Looper.getMainLooper());
		ProtocolSender.send(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean hasOpen = CODE_HAS_OPEN.equals(result.getReturnCode());
						if (result.requestSuccess() || hasOpen) {
							// the number is a member now: the screens show it from the user's status
							AppContext.getInstance().getConfigInfo().setUserDIYRingStatus2("1", true, context);
						}
						if (result.requestSuccess()) {
							listener.onOpenDiyRingByCodeSuccess();
						} else if (hasOpen) {
							listener.onOpenDiyRingByCodeHasOpen();
						} else if (!silent) {
							Toast.makeText(context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!silent) {
							Toast.makeText(context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}, request.getRequestTag(), context);
	}
}
