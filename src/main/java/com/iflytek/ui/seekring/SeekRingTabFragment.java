/*
 * Builds a two-page pager under two text tabs. Tapping a tab moves the pager, and every page
 * change, by tap or swipe, recolours both tabs through onPageSelected, so tab colours change in
 * one place only. Pages are created by a FragmentPagerAdapter on the child fragment manager.
 */
package com.iflytek.ui.seekring;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * The seek-ring tab: two pages, the square of everyone's asks (SeekringSquareFragment) and the
 * user's own asks and answers (SeekringAboutmeFragment), chosen by the tabs above them or by
 * swiping.
 */
public class SeekRingTabFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView mSquareTab;
	private TextView mAboutmeTab;
	ViewPager mPager;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seekring_tab, container, false);
		mSquareTab = (TextView) view.findViewById(R.id.seekring_tab_square);
		mAboutmeTab = (TextView) view.findViewById(R.id.seekring_tab_aboutme);
		mSquareTab.setOnClickListener(this);
		mAboutmeTab.setOnClickListener(this);
		mPager = (ViewPager) view.findViewById(R.id.seekring_tab_pager);
		// The FragmentPagerAdapter calls getItem only when the child fragment manager holds no
		// fragment for that position, not on every visit.
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new SeekringSquareFragment() : new SeekringAboutmeFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mPager.addOnPageChangeListener(this);
		// A listener added after setup is not called for the starting page, so page 0's colouring
		// is applied directly here.
		onPageSelected(0);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the square tab selects page 1; only the two tabs register this
		// listener.
		mPager.setCurrentItem(v == mSquareTab ? 0 : 1);
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 highlights the square tab and 1 the about-me tab; the other tab gets the
		// normal colour.
		int selected = getResources().getColor(R.color.seekringtab_sel);
		int normal = getResources().getColor(R.color.seekringtab_nor);
		mSquareTab.setTextColor(position == 0 ? selected : normal);
		mAboutmeTab.setTextColor(position == 1 ? selected : normal);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
