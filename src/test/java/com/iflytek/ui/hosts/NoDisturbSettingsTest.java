/*
 * Single test of NoDisturbSettingsActivity. It switches the feature on, sets equal start and end
 * times and expects a refusal, then sets an end of 06:00 and expects the page to finish. After
 * that it checks the app-wide PhoneNoDisturb and the copy persisted under "key_phone_no_disturb"
 * in CacheForEverHelper. The class does not extend StandInScreens and starts no server; it only
 * uses waitFor statically.
 */
package com.iflytek.ui.hosts;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TimePicker;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.NoDisturbSettingsActivity;
import com.iflytek.utility.PhoneNoDisturb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The no-disturb settings page: turned on with a period, kept for good; an empty period refused. */
@RunWith(RobolectricTestRunner.class)
public class NoDisturbSettingsTest {

	@Test
	public void turningItOnWithAPeriodIsSavedAndAnEmptyPeriodRefused() throws Exception {
		NoDisturbSettingsActivity page = Robolectric.buildActivity(NoDisturbSettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NoDisturbSettingsActivity.class)).setup().get();
		TimePicker start = (TimePicker) page.findViewById(R.id.no_disturb_start);
		TimePicker end = (TimePicker) page.findViewById(R.id.no_disturb_end);
		page.findViewById(R.id.no_disturb_switch).performClick();
		start.setCurrentHour(22);
		start.setCurrentMinute(30);
		// An end equal to the start (22:30 to 22:30) is the empty period the page must refuse.
		end.setCurrentHour(22);
		end.setCurrentMinute(30);
		page.findViewById(R.id.no_disturb_save).performClick();
		assertEquals(page.getString(R.string.no_disturb_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// A refused save leaves the app-wide setting off.
		assertFalse(MyApplication.getInstance().getPhoneNoDisturb().mWorking);

		// 22:30 to 06:00 crosses midnight, and the page accepts it as a valid period.
		end.setCurrentHour(6);
		end.setCurrentMinute(0);
		page.findViewById(R.id.no_disturb_save).performClick();
		assertTrue(page.isFinishing());
		PhoneNoDisturb saved = MyApplication.getInstance().getPhoneNoDisturb();
		assertTrue(saved.mWorking);
		assertEquals(22, saved.mStartHour);
		assertEquals(30, saved.mStartMinute);
		assertEquals(6, saved.mEndHour);
		// The persisted copy is awaited rather than read at once, since it may appear later than
		// the in-memory one.
		waitFor(() -> CacheForEverHelper.get("key_phone_no_disturb") instanceof PhoneNoDisturb);
		assertTrue(saved.isSame((PhoneNoDisturb) CacheForEverHelper.get("key_phone_no_disturb")));
	}
}
