package com.iflytek.testhost;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host set-up for Robolectric, run before each Application is created: Robolectric gives the app no native library
 * folder (ApplicationInfo.nativeLibraryDir is null), so Fresco's SoLoader.init(context) in Fresco.initialize would fail
 * on it; SoLoader's own test mode lets Fresco start on the JVM.
 */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
