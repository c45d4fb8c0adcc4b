package com.iflytek.utility;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult$BizCodeInfo;
import com.iflytek.ui.MyApplication;

import java.util.Iterator;

/**
 * Watches the SMS store while the user waits for a business code by SMS: on each change it reads
 * the newest received message and, when its sender is the access number of one of the server's SMS
 * code rules (QueryConfigsResult.mBizCodeInfos), takes the code out of it into mBizCode.
 */
public class SmsContentObserver extends ContentObserver {

	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	private final MyApplication mApp;

	/** The code taken from the newest matching message, or null before one arrived. */
	public String mBizCode;

	public SmsContentObserver(Handler handler, MyApplication app) {
		super(handler);
		mApp = app;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = mApp.getContentResolver().query(INBOX, new String[] { "address", "body" }, null, null,
					"date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String code = findCode(mApp.getQueryConfigs(), cursor.getString(0), cursor.getString(1));
				if (code != null) {
					mBizCode = code;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The code in body by the first rule whose access number is address: the text between the rule's
	 * prefix and suffix (or its codelen characters after the prefix); null when no rule fits.
	 */
	static String findCode(QueryConfigsResult configs, String address, String body) {
		if (configs == null || address == null || body == null) {
			return null;
		}
		Iterator it = configs.mBizCodeInfos.iterator();
		while (it.hasNext()) {
			QueryConfigsResult$BizCodeInfo rule = (QueryConfigsResult$BizCodeInfo) it.next();
			if (rule.accessno == null || !address.endsWith(rule.accessno)) {
				continue;
			}
			String prefix = rule.prefix != null ? rule.prefix : "";
			int start = body.indexOf(prefix);
			if (start < 0) {
				continue;
			}
			start += prefix.length();
			int end = StringUtils.isEmpty(rule.suffix) ? -1 : body.indexOf(rule.suffix, start);
			if (end < 0) {
				end = rule.codelen > 0 ? Math.min(body.length(), start + rule.codelen) : body.length();
			}
			return body.substring(start, end).trim();
		}
		return null;
	}
}
