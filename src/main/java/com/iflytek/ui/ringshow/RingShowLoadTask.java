package com.iflytek.ui.ringshow;

/** Loads the ring-show feed once the app's caches are ready. */
class RingShowLoadTask implements Runnable {

    private final RingShowTabEntity mEntity;

    RingShowLoadTask(RingShowTabEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEntity.loadData();
            }
        });
    }
}
