package com.iflytek.ui.helper;

import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;

public class ViewHelper {

    /** A dimension resource in whole pixels for this screen. */
    public static int getDimensionPixelSize(int dimenId) {
        return MyApplication.getInstance().getResources().getDimensionPixelSize(dimenId);
    }

    /** Marks a user's name with the sign of the sex, after the text; none for Gender.None. */
    public static void setGender(TextView nameView, Gender gender) {
        int icon = gender == Gender.Male ? R.drawable.gender_male : gender == Gender.Female ? R.drawable.gender_female : 0;
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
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
