/*
 * Lists the free-send themes from its arguments and, on a tap, loads the chosen theme's picture
 * through the shared SendSongThemeManager singleton while a wait dialog shows. The manager answers
 * through FreeSendThemeListener callbacks, and only load complete and load error act here. Both
 * switch to the UI thread and close the dialog, then either hand the item to the
 * OnChangeFragmentListener and return to the card page, or show an error toast. Because the
 * manager is shared, cancelRequest resets it only while this fragment is still its listener.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeListener;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.FreeSendFragment.OnChangeFragmentListener;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.SendSongThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift card's theme picker (FreeSendActivity): the themes of the argument
 * "share_work_theme_result", one a row. Picking one loads its picture (SendSongThemeManager), hands
 * it to the card page (onThemeSelected) and goes back to that page.
 */
public class ThemeSelectFragment extends BaseBLIVFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, FreeSendThemeListener {

	private static final int WAITDIALOG_ID_LOAD_THEME = -2;

	private OnChangeFragmentListener mListener;
	/**
	 * Filled in the same order as the adapter's names, so a tapped row's position indexes straight
	 * into this list.
	 */
	private final List mThemes = new ArrayList();

	public void setListener(OnChangeFragmentListener listener) {
		mListener = listener;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.theme_select_layout, container, false);
		((TextView) root.findViewById(R.id.mp_title)).setText(R.string.select_send_theme);
		root.findViewById(R.id.mp_back).setOnClickListener(this);
		// Without arguments or without this key the list stays empty.
		FreeSendThemeResult result = getArguments() != null
				? (FreeSendThemeResult) getArguments().getSerializable("share_work_theme_result") : null;
		List names = new ArrayList();
		if (result != null) {
			// A present result needs a non-null theme list, since addAll throws
			// NullPointerException on null.
			mThemes.addAll(result.mFreeSendThemeList);
			for (int i = 0; i < mThemes.size(); i++) {
				names.add(((FreeSendTheme) mThemes.get(i)).mDesc);
			}
		}
		ListView list = (ListView) root.findViewById(R.id.theme_list);
		list.setAdapter(new ArrayAdapter(mActivity, R.layout.theme_select_item, R.id.theme_name, names));
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		// Until setListener is called, the back button does nothing.
		if (v.getId() == R.id.mp_back && mListener != null) {
			mListener.onFragmentSelected(FreeSendFragment.FREE_SEND_FRAGMENT_PAGE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FreeSendTheme theme = (FreeSendTheme) mThemes.get(position);
		SendSongThemeManager manager = SendSongThemeManager.getInstance();
		manager.reset();
		// The theme and this listener are set on the shared manager before loadTheme, so the
		// load's callbacks reach this fragment.
		manager.listener = this;
		manager.setTheme(theme);
		showWaitDialog(true, 0, WAITDIALOG_ID_LOAD_THEME);
		manager.loadTheme(theme.mThemeId);
	}

	/** Drops the theme picture still loading: its end is no longer heard. */
	public void cancelRequest() {
		SendSongThemeManager manager = SendSongThemeManager.getInstance();
		// Another screen may have claimed the singleton since; resetting only while this fragment
		// is the listener leaves that screen's load alone.
		if (manager.listener == this) {
			manager.reset();
		}
		dismissWaitDialog();
	}

	@Override
	public void onCancel(android.content.DialogInterface dialog) {
		cancelRequest();
	}

	@Override
	public void onThemeLoadComplete(final RingItem item) {
		// The result is applied on the UI thread because it touches the dialog and switches pages.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				// Without a listener the dialog still closes, but the picker stays on screen.
				if (mListener != null) {
					mListener.onThemeSelected(item);
					mListener.onFragmentSelected(FreeSendFragment.FREE_SEND_FRAGMENT_PAGE);
				}
			}
		});
	}

	@Override
	public void onThemeLoadError(RingItem item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				toast(R.string.downlload_send_theme_error);
			}
		});
	}

	/**
	 * The theme-list request callbacks and load start are not used by this picker.
	 */
	@Override
	public void onThemeLoadStart(RingItem item) {
	}

	@Override
	public void onThemeRequestStart(int requestCode, boolean cancelable) {
	}

	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
	}

	@Override
	public void onThemeRequestError(String code, String errDesc) {
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
	}

	@Override
	public void onThemeNoMore() {
	}

	@Override
	public void onDestroy() {
		// Any load this fragment still owns is reset and its dialog closed before super.onDestroy
		// runs.
		cancelRequest();
		super.onDestroy();
	}
}
