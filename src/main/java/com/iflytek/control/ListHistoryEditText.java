/*
 * Routes the box's suggestions to a given ListView. showDropDown, dismissDropDown and
 * isPopupShowing act on that list's visibility, and onFilterComplete shows the list only when
 * there are results and the box has focus. A tap on a row puts its text in the box without
 * filtering again, then forwards the click to the box's own listener. Text changes are reported
 * before and after to the TextChangeListener, and the static refreshDropDownList reaches the box
 * most recently attached to a window.
 */
package com.iflytek.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * A search box whose suggestion list (search history, then the server's matching words) is
 * shown in a ListView of the screen, given by setAdapterView, instead of a popup. Without such a
 * list it behaves as a plain AutoCompleteTextView.
 */
public class ListHistoryEditText extends AutoCompleteTextView {

    /** The box last attached to a window: the one refreshDropDownList refreshes. */
    private static WeakReference<ListHistoryEditText> sCurrent;

    /**
     * When null, the drop-down overrides fall back to the popup of AutoCompleteTextView.
     */
    private ListView mListView;
    private TextChangeListener mTextChangeListener;
    /** Set while a chosen suggestion is put into the box, so that it starts no new filtering. */
    private boolean mNoFilter;

    public ListHistoryEditText(Context context) {
        super(context);
        init();
    }

    public ListHistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Gets the text as it was before the change.
                if (mTextChangeListener != null)
                    mTextChangeListener.beforeEditTextChange(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangeListener != null)
                    mTextChangeListener.afterEditTextChange(s.toString());
            }
        });
    }

    public void setAdapterView(ListView listView) {
        mListView = listView;
        if (mListView == null)
            return;
        // Hidden until a filtering run returns results.
        mListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    // setText would start filtering again; the flag makes performFiltering skip it
                    // for this one call.
                    mNoFilter = true;
                    setText(convertSelectionToString(item));
                    mNoFilter = false;
                    // Puts the cursor after the chosen text.
                    setSelection(getText().length());
                }
                dismissDropDown();
                // The box's own item listener gets the click after the text is in place and the
                // list is hidden.
                AdapterView.OnItemClickListener l = getOnItemClickListener();
                if (l != null)
                    l.onItemClick(parent, view, position, id);
            }
        });
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (!mNoFilter)
            super.performFiltering(text, keyCode);
    }

    public void setOnTextChangedListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    /** Redraws the suggestion list of the current box after its adapter's data changed. */
    public static void refreshDropDownList() {
        // Nothing happens when no box was attached or it has been collected.
        ListHistoryEditText box = sCurrent == null ? null : sCurrent.get();
        if (box == null)
            return;
        ListAdapter adapter = box.getAdapter();
        if (adapter instanceof BaseAdapter)
            ((BaseAdapter) adapter).notifyDataSetChanged();
        // Setting the adapter again redraws a list that is shown.
        if (box.mListView != null && box.isPopupShowing())
            box.mListView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Weak so that this reference does not keep a closed screen's box in memory.
        sCurrent = new WeakReference<ListHistoryEditText>(this);
    }

    @Override
    public void showDropDown() {
        if (mListView == null) {
            super.showDropDown();
            return;
        }
        // The list is given the adapter only when it holds another one.
        if (mListView.getAdapter() != getAdapter())
            mListView.setAdapter(getAdapter());
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissDropDown() {
        if (mListView == null) {
            super.dismissDropDown();
            return;
        }
        mListView.setVisibility(View.GONE);
    }

    @Override
    public boolean isPopupShowing() {
        if (mListView == null)
            return super.isPopupShowing();
        return mListView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean enoughToFilter() {
        // The history shows for an empty box too.
        return mListView != null || super.enoughToFilter();
    }

    @Override
    public void onFilterComplete(int count) {
        if (mListView == null) {
            super.onFilterComplete(count);
            return;
        }
        // Without focus, or with no results, the list is hidden.
        if (count > 0 && hasFocus())
            showDropDown();
        else
            dismissDropDown();
    }
}
