/*
 * Turns a ConfigInfo into an XML string and back. write puts each non-null value in its own
 * element under the root, repeats one element per SMS number and per free-flow host, and writes
 * the account's values inside an account element placed last. parse reads the elements in order
 * with a pull parser, routing each leaf's text to readConfig until the account element appears and
 * to readAccount after it. The account's three user-status values are gathered in an array and
 * handed to the AccountInfo only once the whole document is read.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.util.Xml;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.utility.NumberUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

/**
 * The saved form of a ConfigInfo: an XML document &lt;config&gt; with one element per value, the
 * SMS numbers and flow-free hosts as repeated elements, and the logged-in account as an
 * &lt;account&gt; element of its own values. write and parse are each other's inverse.
 */
class ConfigXmlCodec {

	private static final String ENCODING = "UTF-8";

	/**
	 * Each text call skips a null value, so the output holds only the values that are set; the
	 * base URL is saved from getOriginalBaseUrl and parse restores it with setBaseUrl.
	 */
	static String write(Context context, ConfigInfo config) throws IOException {
		XmlSerializer out = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		out.setOutput(writer);
		out.startDocument(ENCODING, Boolean.TRUE);
		out.startTag(null, "config");
		text(out, "baseurl", config.getOriginalBaseUrl());
		text(out, "publicurl", config.getPublicUrl());
		text(out, "sid", config.getSid());
		text(out, "uid", config.getUid());
		text(out, "friendrecommend", config.getFriendRecommend());
		text(out, "loginstatus", config.getLoginStatus());
		text(out, "loginpwd", config.getLoginPwd());
		text(out, "autologin", String.valueOf(config.getAutoLogin()));
		text(out, "logintype", config.getLoginType());
		text(out, "ringconfirm", config.isNeedRingConfirm() ? "1" : "0");
		text(out, "needupdate", config.getNeedupdate());
		text(out, "updateinfo", config.getUpdateInfo());
		text(out, "updateversion", config.getUpdateVersion());
		text(out, "downloadurl", config.getDownloadUrl());
		text(out, "downfrom", config.getDownFrom());
		text(out, "versionname", config.getVersionName());
		text(out, "appid", config.getInnerAppId());
		text(out, "appurl", config.getAppUrl());
		text(out, "systime", config.getSysTimeStr());
		text(out, "check", config.getCheck());
		text(out, "pushstart", config.getPushInfoStartTime());
		text(out, "pushend", config.getPushInfoEndTime());
		text(out, "pushinterval", config.getPushInfoInterval());
		text(out, "searchhint", config.getSearchHint());
		text(out, "vsearchhint", config.getVSearchHint());
		text(out, "caller", config.getCaller());
		// getSMSDownNoList is iterated without a null check, so it must not return null here; each
		// number becomes its own smsdownno element.
		for (Iterator it = config.getSMSDownNoList().iterator(); it.hasNext();) {
			text(out, "smsdownno", (String) it.next());
		}
		List freeFlow = config.getFreeFlowList();
		if (freeFlow != null) {
			for (Iterator it = freeFlow.iterator(); it.hasNext();) {
				// Only each item's host URL is written, and parse rebuilds every FreeFlowItem from
				// that URL alone.
				text(out, "freeflowhost", ((FreeFlowItem) it.next()).mHostUrl);
			}
		}
		// The account goes last because parse never looks for the end of the account element:
		// every element read after its start is taken as an account value.
		AccountInfo account = config.getAccountInfo();
		if (account != null) {
			out.startTag(null, "account");
			text(out, "id", account.mId);
			text(out, "nickname", account.mNickName);
			text(out, "headpic", account.mHeadPicUrl);
			text(out, "sex", account.mSex);
			text(out, "signature", account.mSignature);
			text(out, "caller", account.mCaller);
			text(out, "opttype", String.valueOf(account.mOptType));
			text(out, "money", account.mMoney);
			text(out, "frezzmoney", account.mFrezzMoney);
			// The status array's three slots map, in order, to ringuser, diyringuser and
			// diysynced; parse rebuilds it in the same order.
			String[] status = account.getUserStatus();
			text(out, "ringuser", status[0]);
			text(out, "diyringuser", status[1]);
			text(out, "diysynced", status[2]);
			out.endTag(null, "account");
		}
		out.endTag(null, "config");
		out.endDocument();
		return writer.toString();
	}

	static ConfigInfo parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, ENCODING);
		ConfigInfo config = new ConfigInfo();
		AccountInfo account = null;
		String[] status = null;
		// Only start tags matter; text and end tags are stepped over by the loop.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("config".equals(name)) {
				continue;
			}
			if ("account".equals(name)) {
				account = new AccountInfo();
				// Defaults for status values absent from the file, so restoreUserStatus always
				// gets three entries, for example "-1", "-1", "false" when none were saved.
				status = new String[] { "-1", "-1", "false" };
				continue;
			}
			// nextText moves the parser to the element's end tag, so each leaf is read once and
			// the loop's next call continues after it; an element with children here would make
			// nextText throw.
			String value = parser.nextText();
			// A name found in both maps, such as caller, goes to the account once the account
			// element has started and to the config before it.
			if (account != null) {
				readAccount(account, status, name, value);
			} else {
				readConfig(config, name, value);
			}
		}
		if (account != null) {
			// Applied after the loop because the status elements can come in any order within the
			// account.
			account.restoreUserStatus(status);
			config.setAccountInfo(account);
		}
		return config;
	}

	/**
	 * Names it does not know are ignored, so extra elements in a saved file do no harm.
	 */
	private static void readConfig(ConfigInfo config, String name, String value) {
		if ("baseurl".equals(name)) {
			config.setBaseUrl(value);
		} else if ("publicurl".equals(name)) {
			config.setPublicUrl(value);
		} else if ("sid".equals(name)) {
			config.setSid(value);
		} else if ("uid".equals(name)) {
			config.setUid(value);
		} else if ("friendrecommend".equals(name)) {
			config.setFriendRecommend(value);
		} else if ("loginstatus".equals(name)) {
			config.setLoginStatus(value);
		} else if ("loginpwd".equals(name)) {
			config.setLoginPwd(value);
		} else if ("autologin".equals(name)) {
			// Boolean.parseBoolean gives true only for "true" in any case; anything else,
			// including a garbled value, reads as false.
			config.setAutoLogin(Boolean.parseBoolean(value));
		} else if ("logintype".equals(name)) {
			config.setLoginType(value);
		} else if ("ringconfirm".equals(name)) {
			// The value is the "1" or "0" that write made from isNeedRingConfirm.
			config.setRingConfirm(value);
		} else if ("needupdate".equals(name)) {
			config.setNeedupdate(value);
		} else if ("updateinfo".equals(name)) {
			config.setUpdateInfo(value);
		} else if ("updateversion".equals(name)) {
			config.setUpdateVersion(value);
		} else if ("downloadurl".equals(name)) {
			config.setDownloadUrl(value);
		} else if ("downfrom".equals(name)) {
			config.setDownFrom(value);
		} else if ("versionname".equals(name)) {
			config.setVersionName(value);
		} else if ("appid".equals(name)) {
			config.setInnerAppId(value);
		} else if ("appurl".equals(name)) {
			config.setAppUrl(value);
		} else if ("systime".equals(name)) {
			config.setSystemTime(value);
		} else if ("check".equals(name)) {
			config.setCheck(value);
		} else if ("pushstart".equals(name)) {
			config.setPushInfoStartTime(value);
		} else if ("pushend".equals(name)) {
			config.setPushInfoEndTime(value);
		} else if ("pushinterval".equals(name)) {
			config.setPushInfoInterval(value);
		} else if ("searchhint".equals(name)) {
			config.setSearchHint(value);
		} else if ("vsearchhint".equals(name)) {
			config.setVSearchHint(value);
		} else if ("caller".equals(name)) {
			config.setCaller(value);
		} else if ("smsdownno".equals(name)) {
			// Repeated elements add up, so a file with the same number twice gives the list two
			// equal entries.
			config.addSMSDownNo(value);
		} else if ("freeflowhost".equals(name)) {
			FreeFlowItem item = new FreeFlowItem();
			item.mHostUrl = value;
			config.addFreeFlowItem(item);
		}
	}

	private static void readAccount(AccountInfo account, String[] status, String name, String value) {
		if ("id".equals(name)) {
			account.mId = value;
		} else if ("nickname".equals(name)) {
			account.mNickName = value;
		} else if ("headpic".equals(name)) {
			account.mHeadPicUrl = value;
		} else if ("sex".equals(name)) {
			account.mSex = value;
		} else if ("signature".equals(name)) {
			account.mSignature = value;
		} else if ("caller".equals(name)) {
			account.mCaller = value;
		} else if ("opttype".equals(name)) {
			// The saved value is what write got from String.valueOf on the int, and 0 is passed as
			// the fallback for text that is not a number.
			account.mOptType = NumberUtils.parseInt(value, 0);
		} else if ("money".equals(name)) {
			account.mMoney = value;
		} else if ("frezzmoney".equals(name)) {
			account.mFrezzMoney = value;
		} else if ("ringuser".equals(name)) {
			status[0] = value;
		} else if ("diyringuser".equals(name)) {
			status[1] = value;
		} else if ("diysynced".equals(name)) {
			status[2] = value;
		}
	}

	/** An element with text; none for a null value, so it parses back as null. */
	private static void text(XmlSerializer out, String name, String value) throws IOException {
		if (value != null) {
			out.startTag(null, name);
			out.text(value);
			out.endTag(null, name);
		}
	}
}
