package com.iflytek.ui.helper;

public class ViewHelper {

    /** A user's sex as the server codes it. */
    public enum Gender {
        Male("1"), Female("2"), None("0");

        public final String value;

        Gender(String value) {
            this.value = value;
        }
    }
}
