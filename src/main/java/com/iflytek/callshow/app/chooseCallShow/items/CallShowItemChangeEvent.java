package com.iflytek.callshow.app.chooseCallShow.items;

/** Posted on the module's event bus when the applied call show changes. */
public class CallShowItemChangeEvent {

    private final boolean previewActivitySetup;

    /** @param previewActivitySetup whether the theme was applied from the preview screen */
    public CallShowItemChangeEvent(boolean previewActivitySetup) {
        this.previewActivitySetup = previewActivitySetup;
    }

    public boolean isPreviewActivitySetup() {
        return previewActivitySetup;
    }
}
