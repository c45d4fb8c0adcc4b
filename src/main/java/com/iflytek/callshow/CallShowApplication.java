package com.iflytek.callshow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.request.UpdateTelNoFileRequest;
import com.iflytek.callshow.service.CallShowService;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.log.Logger;

import de.greenrobot.event.EventBus;
import in.srain.cube.request.RequestCacheManager;
import in.srain.cube.util.LocalDisplay;

import java.io.File;
import java.util.List;

/**
 * The call-show module's state within the app: its application context, its event bus and the
 * class of the applied call-show theme. MyApplication calls initApplication once at start.
 */
public class CallShowApplication {

    /** The application context, set by initApplication. */
    public static Context appContext = null;

    private static final CallShowApplication instance = new CallShowApplication();

    private Application application = null;
    private final EventBus eventBus = new EventBus();
    /** The applied theme's class; null for the phone's normal call screen or before it is loaded. */
    private Class<?> useLoadClass = null;

    public static CallShowApplication getInstance() {
        return instance;
    }

    /**
     * Sets up the module: its context, screen metrics and request cache; the applied theme's class
     * is loaded later when a call comes (reloadUseResource). Then it asks the server for a newer
     * number-location file and starts the service that shows the theme when the phone rings.
     */
    public void initApplication(Context context) {
        application = (Application) context.getApplicationContext();
        appContext = application;
        useLoadClass = null;
        LocalDisplay.init(application);
        // an absolute folder: cube takes a relative name as a path from the working directory
        RequestCacheManager.init(application, new File(application.getCacheDir(), "callshow-request").getPath(),
                1024 * 100, 1024 * 1024 * 10);
        UpdateTelNoFileRequest.quest();
        CallShowService.startService(application);
    }

    public Application getApplication() {
        return application;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** Starts a screen from the application context, so in a new task. */
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public Class<?> getUseLoadClass() {
        return useLoadClass;
    }

    /** Records the applied theme's class; null restores the phone's normal call screen. */
    public void updateSetupClass(Class<?> cls) {
        useLoadClass = cls;
    }

    /**
     * Loads the class of the applied theme (the first of the setup list) from its downloaded zip.
     *
     * @return whether a class was loaded
     */
    public boolean reloadUseResource() {
        List<CallShowItem> list = ChooseCallShowDB.getInstance().getSetupCallShowList();
        if (list.isEmpty()) {
            return false;
        }
        CallShowItem item = list.get(0);
        if (CacheUtil.checkResourceIsExist(item).length() == 0) {
            Logger.log().e("applied call show " + item.getResourceId() + " has no zip");
            return false;
        }
        useLoadClass = AppTools.loadJarResource(appContext, item);
        return useLoadClass != null;
    }
}
