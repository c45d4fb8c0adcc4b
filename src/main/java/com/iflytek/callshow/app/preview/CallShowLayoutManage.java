package com.iflytek.callshow.app.preview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.db.CallShowDbHelper;
import com.iflytek.callshow.utils.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Builds a call-show theme's screen from the theme's class and talks to it. The theme's class is a
 * View with a constructor (Context, boolean isComeIn) or (Context); it may have the methods
 * setName(String name, String phoneNo), setLocation(String) and String getStateName(), which are
 * called when it has them.
 */
public class CallShowLayoutManage {

    private View callShowView = null;
    private CallShowObserver onCallListener = null;

    public CallShowLayoutManage(Class<?> cls, boolean isComeIn) {
        if (cls == null) {
            Logger.log().e("no call show class");
            return;
        }
        Context context = CallShowApplication.appContext;
        try {
            Object theme;
            try {
                Constructor<?> constructor = cls.getConstructor(Context.class, boolean.class);
                theme = constructor.newInstance(context, isComeIn);
            } catch (NoSuchMethodException e) {
                theme = cls.getConstructor(Context.class).newInstance(context);
            }
            if (theme instanceof View) {
                callShowView = (View) theme;
            } else {
                Logger.log().e(cls.getName() + " is no view");
            }
        } catch (Exception e) {
            Logger.log().e("call show " + cls.getName() + " can't be built", e);
        }
    }

    /** The theme's screen, or null when it could not be built. */
    public View getCallShowView() {
        return callShowView;
    }

    public void setName(String name, String phoneNo) {
        invoke("setName", new Class<?>[] { String.class, String.class }, name, phoneNo);
    }

    public void setLocation(String location) {
        invoke("setLocation", new Class<?>[] { String.class }, location);
    }

    /** The theme's call state (see Constants), or null when it tells none. */
    public String getStateName() {
        Object state = invoke("getStateName", new Class<?>[0]);
        return state == null ? null : state.toString();
    }

    /** The observer takes the shown window away when the call is answered or ends. */
    public void setOnCallListener(CallShowObserver listener) {
        onCallListener = listener;
        onCallListener.observe();
    }

    /**
     * Looks up the caller's contact name and the place the number belongs to off the main thread,
     * then shows them.
     */
    public void startSearch(final String phoneNo) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                return new String[] { findContactName(phoneNo), CallShowDbHelper.searchCallShow(phoneNo) };
            }

            @Override
            protected void onPostExecute(String[] found) {
                setName(TextUtils.isEmpty(found[0]) ? phoneNo : found[0], phoneNo);
                setLocation(found[1]);
            }
        }.execute();
    }

    static String findContactName(String phoneNo) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
        Cursor cursor = null;
        try {
            cursor = CallShowApplication.appContext.getContentResolver().query(uri,
                    new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            Logger.log().e("contact lookup failed", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Object invoke(String name, Class<?>[] types, Object... args) {
        if (callShowView == null) {
            return null;
        }
        try {
            Method method = callShowView.getClass().getMethod(name, types);
            return method.invoke(callShowView, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            Logger.log().e("call show " + name + " failed", e);
            return null;
        }
    }
}
