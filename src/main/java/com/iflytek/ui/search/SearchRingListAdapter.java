/*
 * Binds the rings found by a search to rows and reports each tap to the host through
 * OnSearchRingClickListener. The adapter draws the playing, open and download state but does not
 * decide it. The host moves the state through the setters, and only setPlayingIndex, setOpenIndex,
 * setDownloadState and updateDownloadProgress refresh the list themselves. A single set of
 * download fields serves the whole list, and getView shows it only on the open row. isPlaying also
 * asks the app's PlayerService, so a row shows "stop" only while that player still holds the same
 * item.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;

import java.util.List;

/**
 * The rings found by a search: each row shows the ring's title (the keyword marked), singer and
 * likes with a play button; tapping a row opens its panel (set as colour ring, download and set,
 * download only, share, like, detail, and the download's progress). The host hears every tap
 * through OnSearchRingClickListener and keeps the playing, open and download state here.
 */
public class SearchRingListAdapter extends BaseAdapter {

    /** The taps on a row of the list; position is the ring's index in the list. */
    public interface OnSearchRingClickListener {
        void onClickPlay(int position, RingResItem item);

        void onClickRingItem(int position, RingResItem item);

        void onClickLike(int position, RingResItem item);

        void onClickSetColorRing(int position, RingResItem item);

        /**
         * Also receives taps on the row itself, and on any listened view that has no branch of its
         * own.
         */
        void onClickOpen(int position, RingResItem item);

        void onClickDownload(int position, RingResItem item);

        void onClickOnlyDownload(int position, RingResItem item);

        void onClickShare(int position, RingResItem item);

        void onClickDetail(int position, RingResItem item);

        void onClickDownloadCtrl(int position, RingResItem item);
    }

    private final Context mContext;
    private final List mRings;
    private final ListView mListView;
    private final String mKeyWord;
    private final OnSearchRingClickListener mListener;
    /**
     * One slot for each ring the server reports, plus one; a negative ringCount still gives one
     * slot.
     */
    private final int[] mPlayCounts;

    /**
     * -1 means no row; the same holds for mOpenIndex and mStopPlayIndex.
     */
    private int mPlayingIndex = -1;
    private int mOpenIndex = -1;
    /**
     * Marks a row whose play was stopped, so isPlaying reports false for it even while
     * mPlayingIndex still names it.
     */
    private int mStopPlayIndex = -1;
    /** 0 idle, 1 downloading, 2 stopped by the user. */
    private int mDownloadState;
    /**
     * mDownloaded and mFileLength belong to the one download in progress, whichever row is open.
     */
    private int mDownloaded;
    private int mFileLength;
    private boolean mDownloadVisible = true;
    private PlayableItem mPlayItem;

    /** ringCount and suitCount: the rings and the suits the server holds for the keyword. */
    public SearchRingListAdapter(Context context, List rings, ListView listView, String keyWord, int ringCount,
            int suitCount, OnSearchRingClickListener listener) {
        mContext = context;
        mRings = rings;
        mListView = listView;
        mKeyWord = keyWord;
        mListener = listener;
        mPlayCounts = new int[Math.max(ringCount, 0) + 1];
    }

    @Override
    public int getCount() {
        return mRings != null ? mRings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPlayingIndex() {
        return mPlayingIndex;
    }

    public void setPlayingIndex(int index) {
        mPlayingIndex = index;
        notifyDataSetChanged();
    }

    public void setStopPlayIndex(int index) {
        mStopPlayIndex = index;
        // Stopping the playing row also clears mPlayingIndex. There is no refresh here, so the row
        // changes on the next notifyDataSetChanged.
        if (index >= 0 && index == mPlayingIndex) {
            mPlayingIndex = -1;
        }
    }

    /**
     * Like setDownloadVisible, this does not redraw; the value is used from the next getView on.
     */
    public void setPlayItem(PlayableItem item) {
        mPlayItem = item;
    }

    public int getOpenIndex() {
        return mOpenIndex;
    }

    public void setOpenIndex(int index) {
        mOpenIndex = index;
        notifyDataSetChanged();
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public void setDownloadState(int state) {
        mDownloadState = state;
        notifyDataSetChanged();
    }

    public void setDownloadVisible(boolean visible) {
        mDownloadVisible = visible;
    }

    public void updateDownloadProgress(int downloaded, int fileLength) {
        mDownloaded = downloaded;
        mFileLength = fileLength;
        notifyDataSetChanged();
    }

    /** Counts one more play of the row (this session's count, shown with the likes). */
    public void addPlayCount(int position) {
        // Positions outside the array are ignored, so the list may be longer than ringCount
        // without an error.
        if (position >= 0 && position < mPlayCounts.length) {
            mPlayCounts[position]++;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_ring_item, null);
        }
        final RingResItem item = (RingResItem) mRings.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.ring_title);
        title.setText(markKeyWord(item.getTitle()));
        ((TextView) convertView.findViewById(R.id.ring_singer)).setText(item.mSinger);
        ((TextView) convertView.findViewById(R.id.ring_like_count)).setText(String.valueOf(item.getLikeCount()));
        TextView play = (TextView) convertView.findViewById(R.id.ring_play);
        // Uses the row index and the shared player state, so after any change a recycled row is
        // redrawn correctly.
        boolean playing = isPlaying(position);
        play.setText(playing ? R.string.search_ring_stop : R.string.search_ring_play);
        play.setSelected(playing);
        View panel = convertView.findViewById(R.id.ring_panel);
        boolean open = position == mOpenIndex;
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        TextView like = (TextView) convertView.findViewById(R.id.ring_like);
        like.setText(item.isLike() ? R.string.search_ring_unlike : R.string.search_ring_like);
        convertView.findViewById(R.id.ring_only_download).setVisibility(mDownloadVisible ? View.VISIBLE : View.GONE);
        View progressLayout = convertView.findViewById(R.id.ring_download_layout);
        // The progress area shows only on the open row, and only once a download has started or
        // been stopped (state 1 or 2).
        progressLayout.setVisibility(open && mDownloadState != 0 ? View.VISIBLE : View.GONE);
        ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.ring_download_progress);
        // Before the length is known (0 or less), the bar is set to an empty 0 of 100. Once it is
        // known, the bar runs in bytes: 30000 of 120000 fills a quarter.
        bar.setMax(mFileLength > 0 ? mFileLength : 100);
        bar.setProgress(mFileLength > 0 ? mDownloaded : 0);
        ((TextView) convertView.findViewById(R.id.ring_download_ctrl))
                .setText(mDownloadState == 1 ? R.string.search_download_stop : R.string.search_download_start);

        // The listener is built again on each bind because it captures this position and item; a
        // recycled row holding an old listener would report the wrong ring.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.ring_play) {
                    mListener.onClickPlay(position, item);
                } else if (id == R.id.ring_title) {
                    mListener.onClickRingItem(position, item);
                } else if (id == R.id.ring_like) {
                    mListener.onClickLike(position, item);
                } else if (id == R.id.ring_set_colorring) {
                    mListener.onClickSetColorRing(position, item);
                } else if (id == R.id.ring_download) {
                    mListener.onClickDownload(position, item);
                } else if (id == R.id.ring_only_download) {
                    mListener.onClickOnlyDownload(position, item);
                } else if (id == R.id.ring_share) {
                    mListener.onClickShare(position, item);
                } else if (id == R.id.ring_detail) {
                    mListener.onClickDetail(position, item);
                } else if (id == R.id.ring_download_ctrl) {
                    mListener.onClickDownloadCtrl(position, item);
                } else {
                    mListener.onClickOpen(position, item);
                }
            }
        };
        // ring_row has no branch above, so its taps reach onClickOpen.
        int[] ids = { R.id.ring_play, R.id.ring_title, R.id.ring_like, R.id.ring_set_colorring, R.id.ring_download,
                R.id.ring_only_download, R.id.ring_share, R.id.ring_detail, R.id.ring_download_ctrl, R.id.ring_row };
        for (int id : ids) {
            convertView.findViewById(id).setOnClickListener(click);
        }
        return convertView;
    }

    /** Whether the row's ring is the one the player plays (not stopped since). */
    private boolean isPlaying(int position) {
        // An example: with row 3 playing and then stopped through setStopPlayIndex(3),
        // mPlayingIndex is reset to -1 and the first test returns false.
        if (position != mPlayingIndex || mPlayItem == null || position == mStopPlayIndex) {
            return false;
        }
        PlayerService player = MyApplication.getInstance().getPlayerService();
        // Compares by identity: the player must hold the very object given to setPlayItem and must
        // not be in READY.
        return player != null && player.currentItem == mPlayItem && player.player.getPlayState() != PlayState.READY;
    }

    /** The title with the keyword (case ignored) in the marking colour. */
    private CharSequence markKeyWord(String title) {
        if (title == null) {
            return "";
        }
        SpannableString span = new SpannableString(title);
        // A blank or all-space keyword leaves the title unmarked.
        if (mKeyWord != null && mKeyWord.trim().length() > 0) {
            String k = mKeyWord.trim().toLowerCase();
            // Only the first match is coloured, and the match ignores case: keyword " Love " and
            // title "My love, Love" give k "love" and pos 3, which colours characters 3 to 7.
            int pos = title.toLowerCase().indexOf(k);
            if (pos >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#f562b0")), pos, pos + k.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
