package com.iflytek.callshow.app.chooseCallShow.items;

import android.text.TextUtils;

import com.iflytek.callshow.utils.log.Logger;

/**
 * Finds the class that draws a call-show theme from the type class name the resource list gives
 * for it (CallShowItem.getTypeClazz()).
 */
public class PhoneViewFactory {

    /** The class named typeClazz, or null when the app has no such class. */
    public static Class<?> getSpecifyTypeClass(String typeClazz) {
        if (TextUtils.isEmpty(typeClazz)) {
            return null;
        }
        try {
            return Class.forName(typeClazz, true, PhoneViewFactory.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            Logger.log().e("no call show type " + typeClazz);
        } catch (LinkageError e) {
            Logger.log().e("call show type " + typeClazz + " can't be loaded", e);
        }
        return null;
    }
}
