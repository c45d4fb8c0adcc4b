package com.iflytek.ui.hosts;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyAccountManagerActivity;
import com.iflytek.ui.UserMainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Editing one's own profile: from one's own page, the edit page saves to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountManagerTest extends StandInScreens {

	@Test
	public void editingTheNicknameShowsOnOnesPageAndTheServer() throws Exception {
		StandInServer.start();
		AccountInfo me = new AccountInfo();
		me.mId = "u0001";
		me.mNickName = "铃友一号";
		AppContext.getInstance().getConfigInfo().setAccountInfo(me);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class)
				.putExtra("bindinfo", me).putExtra("isme", true);
		// The controller is kept so the test can drive the page's pause/resume and final teardown
		// itself.
		ActivityController<UserMainPageActivity> pageController = Robolectric.buildActivity(UserMainPageActivity.class, open).setup();
		UserMainPageActivity page = pageController.get();
		page.findViewById(R.id.mp_edit_view).performClick();
		// The edit page is opened with exactly the intent the main page started, so it gets
		// whatever extras the main page sends.
		Intent edit = shadowOf(page).getNextStartedActivity();
		MyAccountManagerActivity account = Robolectric.buildActivity(MyAccountManagerActivity.class, edit).setup().get();
		EditText name = (EditText) account.findViewById(R.id.account_nickname);
		assertEquals("铃友一号", name.getText().toString());
		name.setText("新名字");
		account.findViewById(R.id.account_save).performClick();
		// Saving goes through the server asynchronously; the page finishing marks that the save
		// has completed.
		waitFor(() -> account.isFinishing());
		assertEquals("新名字", StandInServer.data().usersById.get("u0001").nickName);
		// The main page's name is checked only after a pause/resume cycle, so the test depends on
		// the page picking up the change when it resumes.
		pageController.pause().resume();
		assertEquals("新名字", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
		// Tears the main page down and signs out, because neither is undone by the runner for this
		// class.
		pageController.pause().stop().destroy();
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
	}
}
