/*
 * Loads the Application's current PhoneNoDisturb into a switch and two time pickers. On save it
 * builds a new PhoneNoDisturb from the picked times, carrying over the old white map and repeat
 * flag. A period that PhoneNoDisturb.isValid rejects gets a tip and leaves the page open. Back, or
 * a saved value, closes it.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.PhoneNoDisturb;

/**
 * The no-disturb settings (免打扰): on or off, and the quiet period from a start to an end time.
 * Saved as the Application's PhoneNoDisturb (MyApplication.setPhoneNoDisturb, kept for good).
 */
public class NoDisturbSettingsActivity extends AnimationActivity implements View.OnClickListener {

    private CheckBox mSwitch;
    private TimePicker mStart;
    private TimePicker mEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_disturb_settings_layout);
        PhoneNoDisturb current = MyApplication.getInstance().getPhoneNoDisturb();
        mSwitch = (CheckBox) findViewById(R.id.no_disturb_switch);
        mStart = (TimePicker) findViewById(R.id.no_disturb_start);
        mEnd = (TimePicker) findViewById(R.id.no_disturb_end);
        mSwitch.setChecked(current.mWorking);
        // Both pickers show a 24-hour clock; the hours put in and read back are TimePicker's 0–23
        // values.
        mStart.setIs24HourView(true);
        mEnd.setIs24HourView(true);
        mStart.setCurrentHour(current.mStartHour);
        mStart.setCurrentMinute(current.mStartMinute);
        mEnd.setCurrentHour(current.mEndHour);
        mEnd.setCurrentMinute(current.mEndMinute);
        findViewById(R.id.no_disturb_back).setOnClickListener(this);
        findViewById(R.id.no_disturb_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_disturb_save) {
            PhoneNoDisturb current = MyApplication.getInstance().getPhoneNoDisturb();
            // A new value is built instead of editing the current one, so the stored settings
            // change only once the check passes.
            PhoneNoDisturb value = new PhoneNoDisturb(current.mWhiteMap, mStart.getCurrentHour(), mStart.getCurrentMinute(),
                    mEnd.getCurrentHour(), mEnd.getCurrentMinute());
            if (!value.isValid()) {
                toast(R.string.no_disturb_invalid);
                return;
            }
            // The switch is applied only after the check, so even a switched-off setting with an
            // invalid period is refused.
            value.mWorking = mSwitch.isChecked();
            value.mRepeatEnable = current.mRepeatEnable;
            MyApplication.getInstance().setPhoneNoDisturb(value);
            toast(R.string.no_disturb_saved);
        }
        // Reached by the back button and by a save that passed the check.
        finish();
    }
}
