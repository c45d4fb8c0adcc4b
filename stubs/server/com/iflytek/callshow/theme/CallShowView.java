package com.iflytek.callshow.theme;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.callshow.utils.CacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the server stand-in (see stubserver.ThemeFiles): it stands for the code inside the
 * stand-in's theme jars. Each theme names this class as its type (typeClazz); this host loads no
 * theme dex, so the app finds it on the class path. A view with the constructor and methods that
 * CallShowLayoutManage calls: it shows the pictures the app copied from the theme's res/ (the
 * background over the whole screen, the hang-up key, and the answer key for a call coming in) with
 * the caller's name, number and place. (It must not bear the name of the class in a theme's jar:
 * the host's DexClassLoader would find a class of that name through its parent, outside Robolectric.)
 */
public class CallShowView extends RelativeLayout {

    private final TextView name;
    private final TextView phoneNo;
    private final TextView location;

    public CallShowView(Context context, boolean comingIn) {
        super(context);
        File pictures = new File(CacheUtil.getResPicDirPath(context));
        ImageView background = picture(new File(pictures, "callshow_bg.png"));
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout caller = new LinearLayout(context);
        caller.setOrientation(LinearLayout.VERTICAL);
        name = text(caller, 30);
        phoneNo = text(caller, 20);
        location = text(caller, 20);
        LayoutParams callerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        callerParams.topMargin = dp(120);
        addView(caller, callerParams);

        LinearLayout keys = new LinearLayout(context);
        keys.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        keyParams.setMargins(dp(40), 0, dp(40), 0);
        keys.addView(picture(new File(pictures, "keys/hangup.png")), keyParams);
        if (comingIn) {
            keys.addView(picture(new File(pictures, "keys/answer.png")), keyParams);
        }
        LayoutParams keysParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        keysParams.addRule(ALIGN_PARENT_BOTTOM);
        keysParams.bottomMargin = dp(64);
        addView(keys, keysParams);
    }

    public void setName(String name, String phoneNo) {
        this.name.setText(name);
        this.phoneNo.setText(phoneNo);
        this.phoneNo.setVisibility(TextUtils.isEmpty(phoneNo) || phoneNo.equals(name) ? GONE : VISIBLE);
    }

    public void setLocation(String location) {
        this.location.setText(location);
    }

    private ImageView picture(File file) {
        ImageView view = new ImageView(getContext());
        try (InputStream in = new FileInputStream(file)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // the theme has no such picture
        }
        return view;
    }

    private TextView text(LinearLayout parent, int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(4, 0, 2, Color.BLACK);
        parent.addView(view);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
