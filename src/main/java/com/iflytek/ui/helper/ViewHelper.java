package com.iflytek.ui.helper;

import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;

public class ViewHelper {

    /** A dimension resource in whole pixels for this screen. */
    public static int getDimensionPixelSize(int dimenId) {
        return MyApplication.getInstance().getResources().getDimensionPixelSize(dimenId);
    }

    /** Shows the user's sex as a mark to the right of the name view; None shows no mark. */
    public static void setGender(TextView view, Gender gender) {
        int mark = gender == Gender.Male ? R.drawable.gender_male : gender == Gender.Female ? R.drawable.gender_female : 0;
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0);
    }

    /** The app's theme colour (selections, highlights). */
    public static int getThemeColor() {
        return MyApplication.getInstance().getResources().getColor(com.iflytek.ringdiyclient.phonerings.R.color.theme_color);
    }

    /** A user's sex as the server codes it. */
    public enum Gender {
        Male("1"), Female("2"), None("0");

        public final String value;

        Gender(String value) {
            this.value = value;
        }
    }
}
