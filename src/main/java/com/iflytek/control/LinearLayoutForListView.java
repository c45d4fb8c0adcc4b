/*
 * Keeps one child per adapter item. setAdapter moves the data observer to the new adapter, and
 * fillRows, run on every change or invalidation, asks the adapter for each row.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical LinearLayout filled with one row per adapter item, for short lists inside a
 * scrolling page. The rows are rebuilt whenever the adapter reports a change.
 */
public class LinearLayoutForListView extends LinearLayout {

    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        fillRows();
    }

    private void fillRows() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The current row is offered as convertView; if the adapter hands it back it stays in
            // place, otherwise the new row replaces it at the same index.
            View row = mAdapter.getView(i, old, this);
            if (row != old) {
                if (old != null)
                    removeViewAt(i);
                addView(row, i);
            }
        }
        // Rows past the count are dropped from the end; a null adapter counts as 0, so all rows
        // go.
        while (getChildCount() > count)
            removeViewAt(getChildCount() - 1);
    }
}
