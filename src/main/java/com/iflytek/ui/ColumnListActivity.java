package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;

/**
 * The page of a category's rings: a category is a ring column, so the category ("key_category")
 * opens as a column (ui.fragment.ColumnDetailFragment) with the caller's "from_pid".
 */
public class ColumnListActivity extends ArgumentsFragmentActivity {

    @Override
    protected Bundle getArguments(Intent intent) {
        Category category = (Category) intent.getSerializableExtra("key_category");
        if (category == null) {
            return null;
        }
        Column column = new Column();
        column.id = category.id;
        column.name = category.name;
        column.desc = category.desc;
        column.img = category.img;
        Bundle args = new Bundle();
        args.putSerializable("category", column);
        args.putString("from_pid", intent.getStringExtra("from_pid"));
        return args;
    }

    @Override
    protected String requiredKey() {
        return "category";
    }

    @Override
    protected BaseFragment newFragment() {
        return new ColumnDetailFragment();
    }
}
