package com.iflytek.callshow.theme;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Test data: the theme type class the stand-in's themes name (typeClazz), which the app resolves
 * to draw a theme. The host can't load a theme's dex, so the tests give the theme's code here: a
 * view with the constructor and methods the module calls on it. (It must not bear the name of the
 * class in a theme's jar: the host's DexClassLoader would find a test class of that name through
 * its parent, outside Robolectric.)
 */
public class CallShowView extends RelativeLayout {

    public final boolean comingIn;
    public String name;
    public String phoneNo;
    public String location;

    public CallShowView(Context context, boolean comingIn) {
        super(context);
        this.comingIn = comingIn;
    }

    public void setName(String name, String phoneNo) {
        this.name = name;
        this.phoneNo = phoneNo;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
