/*
 * Builds its container in code rather than from a layout and adds the fragment to it.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.KuRingDetailFragment;

/** Hosts the detail video page (KuRingDetailFragment) with the intent's "key_item" bundle as its arguments. */
public class KuRingDetailActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The id lets the add transaction, and a restored fragment, find this container.
        root.setId(R.id.kd_container);
        setContentView(root);
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            KuRingDetailFragment fragment = new KuRingDetailFragment();
            fragment.setArguments(getIntent().getBundleExtra("key_item"));
            getSupportFragmentManager().beginTransaction().add(R.id.kd_container, fragment).commit();
        }
    }
}
