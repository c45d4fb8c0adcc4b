/*
 * Shows a flat list of keyword strings as rows of two, with row n holding entries 2n and 2n+1.
 * getCount and getItem both use that pairing. getView fills a two-TextView row through a
 * ViewHolder kept in the row's tag, and reuses a KeywordClickListener stored in each TextView's
 * tag, updating its word with setParam. replaceData swaps in a whole new list and calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelAdapter extends BaseAdapter {
    /**
     * Entries are cast to String in getView, so the list must hold strings; a null list makes
     * getCount report zero rows.
     */
    private List mWordList = new ArrayList();
    private LayoutInflater mLayoutInflater;// 布局加载器
    OnSearchKeyWordsListener mListener;

    public SearchLabelAdapter(Context context, List wordList,
                              OnSearchKeyWordsListener listener) {
        mLayoutInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy, so later changes to it appear at the
        // next redraw.
        mWordList = wordList;
        mListener = listener;
    }

    public void replaceData(List data) {
        mWordList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count is the word count divided by two, rounded up: 5 words give 5/2 + 5%2 = 2 + 1 =
        // 3 rows, 4 words give 2, and a null list gives 0.
        return mWordList != null ? mWordList.size() / 2 +
                mWordList.size() % 2 : 0;
    }

    @Override
    public Object getItem(int index) {
        // Maps a row back to its words: row 2 starts at word 4 and ends at min(6, size), so with 5
        // words it returns only word 4; the sublist is copied into a new list.
        int start = index * 2;
        return new ArrayList(mWordList.subList(start, Math.min(start + 2, mWordList.size())));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.search_label_item, null);
            holder.mKeyWordTv1 = (TextView) convertView.findViewById(R.id.keyword1);
            holder.mKeyWordTv2 = (TextView) convertView.findViewById(R.id.keyword2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int index1 = position * 2;
        // For any position below getCount, index1 is always in range; the second slot is the one
        // that can be empty.
        if (index1 >= 0 && index1 < mWordList.size()) {
            String word1 = (String) mWordList.get(index1);
            holder.mKeyWordTv1.setText(word1);
            // The listener rides on the TextView's tag, so a recycled row keeps its listener
            // object and setParam only swaps in this position's word.
            KeywordClickListener l = (KeywordClickListener) holder.mKeyWordTv1
                    .getTag();
            if (null == l) {
                l = new KeywordClickListener(this, word1);
                holder.mKeyWordTv1.setTag(l);
            } else {
                l.setParam(word1);
            }
            holder.mKeyWordTv1.setOnClickListener(l);
        }
        int index2 = index1 + 1;
        if (index2 >= 0 && index2 < mWordList.size()) {
            String word2 = (String) mWordList.get(index2);
            holder.mKeyWordTv2.setText(word2);
            holder.mKeyWordTv2.setVisibility(View.VISIBLE);
            KeywordClickListener l = (KeywordClickListener) holder.mKeyWordTv2
                    .getTag();
            if (null == l) {
                l = new KeywordClickListener(this, word2);
                holder.mKeyWordTv2.setTag(l);
            } else {
                l.setParam(word2);
            }
            holder.mKeyWordTv2.setOnClickListener(l);
        } else {
            // On the last row of an odd-length list there is no second word; INVISIBLE keeps the
            // slot's space, and clearing the listener stops a recycled row from sending its old
            // word.
            holder.mKeyWordTv2.setVisibility(View.INVISIBLE);
            holder.mKeyWordTv2.setOnClickListener(null);
        }

        return convertView;
    }

    /** Hears a tap on a keyword of the list. */
    public interface OnSearchKeyWordsListener {
        void onClickKeyWord(String keyWord);
    }

    /**
     * Stored as the row's tag so that reused rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView mKeyWordTv1;
        TextView mKeyWordTv2;
    }
}
