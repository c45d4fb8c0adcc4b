/*
 * Shows the about page by reusing the host_page layout: it sets the title, makes the shared text
 * view visible and fills it with the app name and version.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.config.AppConfig;
import com.iflytek.ringdiyclient.phonerings.R;

/** The 关于 page that the settings page opens: the app's name and version (AppConfig). */
public class AboutContentActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_about);
        TextView text = (TextView) findViewById(R.id.host_text);
        text.setVisibility(View.VISIBLE);
        // about_version is a format string with two arguments: the app name first, then
        // AppConfig's version name.
        text.setText(getString(R.string.about_version, getString(R.string.app_name), AppConfig.getInstance().getVersionName()));
    }
}
