package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.act.ColumnDetailActivity;

/**
 * The page of a category's rings: a category is a ring column, so the category ("key_category")
 * opens as a column (ColumnDetailActivity's page) with the caller's "from_pid".
 */
public class ColumnListActivity extends ColumnDetailActivity {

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
}
