package com.iflytek.ui.login;

import com.iflytek.http.protocol.login.LoginResult;

/** Hears a sign-in that LoginManager runs; called on the UI thread. */
public interface LoginListener {

    void onStart();

    /** Signed in; key is the account that signed in. */
    void onSuccess(LoginResult result, String key);

    /** The server refused the sign-in. */
    void onFailed(LoginResult result);

    /** No answer came (network or unreadable answer). */
    void onError();
}
