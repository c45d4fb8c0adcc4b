/*
 * Builds the rows of a ring list from reccol_ring_item, numbering them from 1, and hands each tap
 * on a row's buttons to a RingItemListener with the row's position and ring. The screen keeps the
 * state in the public fields: playPosition marks the playing row, selectedPosition the row whose
 * actions show, and status whether that row's download progress shows. Only setProgress asks the
 * list to redraw; the other setters just store the value, so their change shows on the next
 * redraw.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.ArrayList;

/**
 * Rows of the featured-ring list: number, title and singer; the row playing is marked, and the
 * open row (selectedPosition) shows the actions: set as colour ring, download and set, download,
 * share and detail. While the open row's ring downloads (status 1) the row shows the progress.
 */
public class MessageCallback extends BaseAdapter {

    private final Context mContext;
    private final ArrayList mItems;
    private final LinearLayoutForListView mListView;
    private final RingItemListener mListener;

    public boolean largeScreen;
    /** The item the player was given for playPosition's ring. */
    public PlayableItem currentPlayable;
    /**
     * -1 means no row plays; row positions start at 0.
     */
    public int playPosition = -1;
    /**
     * -1 means no row shows its actions.
     */
    public int selectedPosition = -1;
    /** 0 none, 1 downloading, 2 paused by the user. */
    public int downloadState;
    /** 0 idle, 1 started, 2 done (progress updates are then dropped). */
    public int status;
    private int mProgress;
    private int mTotal;

    public MessageCallback(Context context, ArrayList items, LinearLayoutForListView listView, RingItemListener listener) {
        mContext = context;
        mItems = items;
        mListView = listView;
        mListener = listener;
    }

    public void setPlayPosition(int position) {
        playPosition = position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setDownloadState(int state) {
        downloadState = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the download's current amount and its total and redraws, so the open row's percent
     * follows the download.
     */
    public void setProgress(int progress, int total) {
        mProgress = progress;
        mTotal = total;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.reccol_ring_item, parent, false);
        }
        final RingResItem item = (RingResItem) mItems.get(position);
        ((TextView) view.findViewById(R.id.ring_index)).setText(String.valueOf(position + 1));
        TextView title = (TextView) view.findViewById(R.id.ring_title);
        title.setText(item.getTitle());
        // The selected state lets the layout mark the playing row's title, and it is reset on
        // every redraw of a recycled row.
        title.setSelected(position == playPosition);
        ((TextView) view.findViewById(R.id.ring_singer)).setText(item.mSinger);
        TextView play = (TextView) view.findViewById(R.id.ring_play);
        // The same button reads stop on the playing row and play on the others; the listener
        // decides what a tap does.
        play.setText(position == playPosition ? R.string.reccol_stop : R.string.reccol_play);
        View ops = view.findViewById(R.id.ring_ops);
        ops.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        TextView progress = (TextView) view.findViewById(R.id.ring_progress);
        // Progress needs both the open row and status 1. A download on a row that is not open, or
        // any other status, hides it.
        if (position == selectedPosition && status == 1) {
            progress.setVisibility(View.VISIBLE);
            // Worked in long against overflow: 45 of 200 gives 4500 / 200 = 22 percent, and a
            // total of 0 or less shows 0.
            int percent = mTotal > 0 ? (int) (100L * mProgress / mTotal) : 0;
            progress.setText(mContext.getString(R.string.reccol_downloading, percent));
        } else {
            progress.setVisibility(View.GONE);
        }
        // Fresh listeners are bound on every call because they capture position and item as
        // finals; otherwise a recycled row would report its old position.
        click(view, R.id.ring_play, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickPlay(position, item);
            }
        });
        click(view, R.id.ring_info, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickOpen(position, item);
            }
        });
        click(view, R.id.ring_set_colorring, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickSetColorRing(position, item);
            }
        });
        click(view, R.id.ring_set_local, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickDownload(position, item);
            }
        });
        click(view, R.id.ring_download, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickOnlyDownload(position, item);
            }
        });
        click(view, R.id.ring_share, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickShare(position, item);
            }
        });
        click(view, R.id.ring_detail, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickComment(position, item);
            }
        });
        // Tapping the progress text asks to pause or resume the download.
        click(view, R.id.ring_progress, new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickDownloadCtrl(position, item);
            }
        });
        return view;
    }

    private static void click(View row, int id, View.OnClickListener l) {
        row.findViewById(id).setOnClickListener(l);
    }
}
