/*
 * Hosts one new CategoryFragment; getFragment ignores the intent, so no caller extras reach the
 * fragment.
 */
package com.iflytek.ui.act;

import android.content.Intent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.CategoryFragment;

/** 全部分类页：承载 CategoryFragment（首页"热门分类"的"更多"进入） */
public class CategoryActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        return new CategoryFragment();
    }
}
