/*
 * Hosts the detail screen for one ring show activity. It reads the RingShowAct passed under
 * "tag_act" and hands it to RingShowActDetailViewEntity1, together with its id, its name and the
 * "tag_loc" string, and that entity's view becomes the content. Lifecycle, result and key
 * callbacks are then forwarded to the entity. Each forward checks for null, because the entity is
 * never built when the extra is missing.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ui.AnimationActivity;

public class RingShowActDetailActivity extends AnimationActivity {
    private RingShowActDetailViewEntity1 viewEntity;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        RingShowAct act = (RingShowAct) intent.getSerializableExtra("tag_act");
        // Without the act there is nothing to show, so the screen closes before any content is
        // set.
        if (act == null) {
            finish();
        } else {
            viewEntity = new RingShowActDetailViewEntity1(this, getApplication(), this, act, act.id, act.name, intent.getStringExtra("tag_loc"));
            setContentView(viewEntity.getView());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
        if (viewEntity != null) {
            viewEntity.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
        if (viewEntity != null) {
            viewEntity.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (viewEntity != null) {
            viewEntity.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewEntity != null) {
            viewEntity.onDestroy();
        }
        // Cleared after the entity's onDestroy so that any later callback skips it.
        viewEntity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (viewEntity != null) {
            viewEntity.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The entity sees the key first, and default handling such as back runs only when the
        // entity does not consume it.
        if (viewEntity != null && viewEntity.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
