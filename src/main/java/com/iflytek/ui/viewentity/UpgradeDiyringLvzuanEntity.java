/*
 * Builds the membership page. createView inflates the layout and sets its status line from the
 * app-wide config info, and getTitle gives the page's title string.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;

/** The membership page: whether the user's number is a member, and what membership gives. */
public class UpgradeDiyringLvzuanEntity extends BaseViewEntity {

	public UpgradeDiyringLvzuanEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.upgrade_diyring_lvzuan, null);
		// The config info may be null. A null info shows the not-member text, as does an info
		// whose isDiyRingUser2 is false.
		ConfigInfo info = AppContext.getInstance().getConfigInfo();
		((TextView) view.findViewById(R.id.lvzuan_status)).setText(info != null && info.isDiyRingUser2()
				? R.string.lvzuan_status_member : R.string.lvzuan_status_not_member);
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(R.string.lvzuan_title);
	}
}
