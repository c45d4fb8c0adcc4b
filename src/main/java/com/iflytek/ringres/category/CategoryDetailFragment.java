/*
 * Shows the rings of one category, either from a category id with its ColRes or, when opened from
 * a push, from two CDN URLs. The static launchers put their inputs into intent extras, and
 * createNewInstance puts them into fragment arguments. createPresenter copies those values into
 * fields and picks the presenter constructor that matches the mode. The fields then feed the page
 * stats event and the title. View callbacks from the presenter use ring positions, and the
 * fragment forwards them to CategoryDetailAdapter, which converts them to adapter positions.
 */
package com.iflytek.ringres.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.ranktop.IRingRankTopDetailView;
import com.iflytek.ringres.ranktop.RingRankTopDetailPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDetailFragment extends BaseListFragment<RingRankTopDetailPresenter> implements
        IRingRankTopDetailView {

    /**
     * Keys shared by the intent extras, the fragment arguments and createPresenter. Writers and
     * the reader must keep them matched.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";

    private static final String CATEGORY_COLRES = "category_res";

    private static final String KEY_SHOWINDEX = "key_showindex";

    private static final String SUBJECT_POSITION = "theme_position";
    private static final String CATEGORY_POSITION = "category_position";
    private static final String SUBJECT_NAME = "theme_name";

    private static final String CATEGORY_TAG = "category_tag";

    // 推送传参
    private static final String EXTRA_CDNURL_COLRES = "cdnurl_colres";
    private static final String EXTRA_CDNURL_COLRING = "cdnurl_colring";
    private static final String EXTRA_PUSH_TITLE = "push_title";

    private static final String KEY_SHORTCUT = "shortcut";

    /**
     * Set only in push mode. A non-empty rings URL switches createPresenter to CDN loading.
     */
    private String mcolRingsCdnUrl;
    private String mColresCdnUrl;
    private boolean mIsRequestCdn;

    private String mId;
    private String mName;
    private boolean mShortCut;
    private ColRes mColRes;
    private StatsEntryInfo mStatsEntryInfo;

    //统计
    private String mSubjectName;
    private String mSubjectPosition;
    private String mCategoryPosition;
    private String mCategoryTag;

    private boolean mShowIndex;

    /**
     * Starts the host title activity, naming this fragment in fragment_class_name and passing its
     * inputs as extras. Nothing happens when colRes is null or has an empty id; the check is on id
     * even when useTgId sends tgid instead. NEW_TASK lets callers pass a non-activity context.
     */
    public static void goToCategoryDetail(Context context, ColRes colRes, String subjectName,
            String subjectPosition, String categoryPosition, StatsEntryInfo statsEntryInfo,
            boolean useTgId, boolean shortcut) {

        if (colRes == null || !StringUtil.isNotEmpty(colRes.id)) {
            return;
        }

        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", CategoryDetailFragment.class
                .getName());
        if (useTgId) {
            intent.putExtra(KEY_ID, colRes.tgid);
        } else {
            intent.putExtra(KEY_ID, colRes.id);
        }
        intent.putExtra(KEY_NAME, colRes.nm);
        intent.putExtra(KEY_SHORTCUT, shortcut);
        intent.putExtra(SUBJECT_NAME, subjectName);
        intent.putExtra(SUBJECT_POSITION, subjectPosition);
        intent.putExtra(CATEGORY_POSITION, categoryPosition);

        intent.putExtra("statsentryinfo", statsEntryInfo);

        intent.putExtra(CATEGORY_COLRES, colRes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Icon texts are joined with "|": icons "hot" and "new" give "hot|new", and one icon gives
        // just its text. With no icons the tag extra is left out.
        if (ListUtils.isNotEmpty(colRes.icons)) {
            StringBuilder totalTags = new StringBuilder();
            totalTags.append(colRes.icons.get(0).content);
            if (colRes.icons.size() >= 2) {
                for (int loop = 1; loop < colRes.icons.size(); loop++) {
                    totalTags.append("|");
                    totalTags.append(colRes.icons.get(loop).content);
                }
            }
            intent.putExtra(CATEGORY_TAG, totalTags.toString());
        }

        context.startActivity(intent);
    }

    /**
     * Push entry. Only the rings URL is required; the column URL and title may be empty. No id,
     * ColRes or showIndex is sent, so the plain row layout is used.
     */
    public static void goToCategoryDetail(Context context, String columsCdnUrl, String ringsCdnUrl,
            String title, StatsEntryInfo statsEntryInfo) {

        if (!StringUtil.isNotEmpty(ringsCdnUrl)) {
            return;
        }

        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", CategoryDetailFragment.class
                .getName());
        intent.putExtra(EXTRA_CDNURL_COLRES, columsCdnUrl);
        intent.putExtra(EXTRA_CDNURL_COLRING, ringsCdnUrl);
        intent.putExtra(EXTRA_PUSH_TITLE, title);

        intent.putExtra("statsentryinfo", statsEntryInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Builds the fragment for embedding in another screen, with the same arguments as the ColRes
     * launcher plus showIndex. For a null colRes or an empty id it returns a fragment with no
     * arguments, so createPresenter leaves every field unset.
     */
    public static CategoryDetailFragment createNewInstance(ColRes colRes, String subjectName,
            String subjectPosition, String categoryPosition, StatsEntryInfo statsEntryInfo,
            boolean useTgId, boolean shortcut, boolean showIndex) {

        CategoryDetailFragment categoryListFragment = new CategoryDetailFragment();

        if (colRes == null || !StringUtil.isNotEmpty(colRes.id)) {
            return categoryListFragment;
        }

        Bundle bundle = new Bundle();
        if (useTgId) {
            bundle.putString(KEY_ID, colRes.tgid);
        } else {
            bundle.putString(KEY_ID, colRes.id);
        }
        bundle.putString(KEY_NAME, colRes.nm);
        bundle.putBoolean(KEY_SHORTCUT, shortcut);
        bundle.putString(SUBJECT_NAME, subjectName);
        bundle.putString(SUBJECT_POSITION, subjectPosition);
        bundle.putString(CATEGORY_POSITION, categoryPosition);

        bundle.putSerializable("statsentryinfo", statsEntryInfo);
        bundle.putSerializable(CATEGORY_COLRES, colRes);

        bundle.putBoolean(KEY_SHOWINDEX, showIndex);

        // Uses the same "|" tag join as goToCategoryDetail.
        if (ListUtils.isNotEmpty(colRes.icons)) {
            StringBuilder totalTags = new StringBuilder();
            totalTags.append(colRes.icons.get(0).content);
            if (colRes.icons.size() >= 2) {
                for (int loop = 1; loop < colRes.icons.size(); loop++) {
                    totalTags.append("|");
                    totalTags.append(colRes.icons.get(loop).content);
                }
            }
            bundle.putString(CATEGORY_TAG, totalTags.toString());
        }

        categoryListFragment.setArguments(bundle);

        return categoryListFragment;
    }

    /**
     * The stats fields sent here are filled in createPresenter. This event therefore carries them
     * only if the base class has created the presenter during super.onCreate. Subject name and
     * position are sent together, and only when a subject name exists; d_tag may be null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Map<String, String> params = new HashMap<String, String>();
        if (mSubjectName != null) {
            params.put("d_subject", mSubjectName);
            params.put("d_subsortno", mSubjectPosition);
        }
        params.put("d_tag", mCategoryTag);
        StatsHelper.onOptPageEvent("FT05001", params,
                mName, mId,
                mCategoryPosition, mStatsEntryInfo);
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public RingRankTopDetailPresenter createPresenter(Bundle savedInstanceState,
            Bundle arguments, StatsLocInfo chainLocInfo1) {

        // Arguments are copied into fields only while mId is empty, so a later call keeps the
        // first values read.
        if (TextUtils.isEmpty(mId) && arguments != null) {
            mId = arguments.getString(KEY_ID);
            mName = arguments.getString(KEY_NAME);
            mShortCut = arguments.getBoolean(KEY_SHORTCUT);
            mSubjectName = arguments.getString(SUBJECT_NAME);
            mSubjectPosition = arguments.getString(SUBJECT_POSITION);
            mCategoryPosition = arguments.getString(CATEGORY_POSITION);
            mCategoryTag = arguments.getString(CATEGORY_TAG);
            mColRes = (ColRes) arguments.getSerializable(CATEGORY_COLRES);
            mStatsEntryInfo = (StatsEntryInfo) arguments
                    .getSerializable("statsentryinfo");
            mShowIndex = arguments.getBoolean(KEY_SHOWINDEX, false);

            mColresCdnUrl = arguments.getString(EXTRA_CDNURL_COLRES);
            mcolRingsCdnUrl = arguments.getString(EXTRA_CDNURL_COLRING);
            // A non-empty rings URL means push mode. The push title replaces the name, since the
            // push intent carries no KEY_NAME.
            if (StringUtil.isNotEmpty(mcolRingsCdnUrl)) {
                mIsRequestCdn = true;
                mName = arguments.getString(EXTRA_PUSH_TITLE);
            }
        }

        RingRankTopDetailPresenter categoryDetailPresenter;
        // Push mode loads from the two URLs and casts the host to BaseActivity. Otherwise the
        // category is loaded by id, together with its ColRes, stats entry and subject context.
        if (mIsRequestCdn) {
            categoryDetailPresenter = new RingRankTopDetailPresenter(((BaseActivity) getActivity()),
                    mColresCdnUrl, mcolRingsCdnUrl, mIsRequestCdn, this, chainLocInfo1);
        } else {
            categoryDetailPresenter = new RingRankTopDetailPresenter(getContext(), mId, mColRes,
                    mStatsEntryInfo, String.valueOf(mCategoryPosition), mSubjectName,
                    String.valueOf(mSubjectPosition), mShortCut,
                    2, this, chainLocInfo1);
        }

        // savedInstanceState is passed through as given, so it is null on a first creation.
        categoryDetailPresenter.restoreInstanceState(savedInstanceState);

        return categoryDetailPresenter;
    }

    /**
     * Stores the new ColRes even when it is null. The name and title change only when it is
     * non-null and the host is a BaseTitleFragmentActivity, which refreshes its title from
     * getTitle.
     */
    @Override
    public void refreshColres(ColRes colres) {
        mColRes = colres;
        if (mColRes != null && getActivity() != null && (getActivity() instanceof BaseTitleFragmentActivity)) {
            mName = mColRes.nm;
            ((BaseTitleFragmentActivity) getActivity()).refreshTitle();
        }
    }

    /**
     * The adapter receives the presenter and recycler view so it can map ring positions and find
     * holders on screen. mShowIndex chooses the row layout.
     */
    @Override
    public BaseListAdapter createAdapter(List<?> itemList) {
        return new CategoryDetailAdapter(itemList, getContext(), getActivity(), mPresenter,
                mRecyclerView, mShowIndex);
    }

    /**
     * Forwards the ring position whose play updates should be shown. This does nothing before the
     * adapter exists.
     */
    public void setCurPlayPosition(int position) {
        if (mAdapter != null && mAdapter instanceof CategoryDetailAdapter) {
            ((CategoryDetailAdapter) mAdapter).setCurPlayPosition(position);
        }
    }

    /**
     * position is a ring position. The adapter converts it to an adapter position and ignores
     * unknown rings.
     */
    @Override
    public void onRefreshItem(int position) {
        if (mAdapter instanceof CategoryDetailAdapter) {
            ((CategoryDetailAdapter) mAdapter).notifyItemChangedByRingPos(position);
        } else {
            super.onRefreshItem(position);
        }
    }

    /**
     * Scrolls only when the ring's row lies below the last visible row. For example, ring 5 at
     * adapter position 7 with row 4 last visible scrolls to 7. Rows above the viewport, or ones
     * already shown, are left as they are. The layout manager is assumed to be a
     * LinearLayoutManager.
     */
    @Override
    public void onScrollItemVisible(int position) {
        if (mAdapter instanceof CategoryDetailAdapter) {
            int itemPos = ((CategoryDetailAdapter) mAdapter).getRingAtAdapterPosition(position);
            if (itemPos < 0) {
                return;
            }

            LinearLayoutManager layoutManager = ((LinearLayoutManager) mLayoutManager);
            if (itemPos > layoutManager.findLastVisibleItemPosition()) {
                //滚动到position位置
                mRecyclerView.scrollToPosition(itemPos);
            }
        } else {
            // With any other adapter, the position is used directly as an adapter position.
            mRecyclerView.scrollToPosition(position);
        }
    }
}
