package com.iflytek.ui.lists;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.config.AppConfig;
import com.iflytek.control.dialog.DialogChoiceTest;
import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.fragment.ExclusiveMainPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** An author's page (ExclusiveMainPageActivity), opened as the featured tab's banner opens it. */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveMainPageActivityTest extends ListScreens {

	/** The author's followers as the stand-in counts them. */
	static String fans(String excId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.getDefaultBaseUrl() + "q_exclusive_detail").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("excid=" + excId).getBytes("UTF-8"));
		out.close();
		String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return answer.replaceAll("(?s).*<fans>(\\d+)</fans>.*", "$1");
	}

	@Test
	public void theAuthorsRingsComePagedAndThePageIsFollowedUnfollowedAndShared() throws Exception {
		final ExclusiveMainPageActivity page = open(ExclusiveMainPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExclusiveMainPageActivity.class).putExtra("excid", "e1")
						.putExtra("tag_loc", "推荐|精选|banner"));
		final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.list_view);
		final ListView rows = (ListView) list.getRefreshableView();
		waitFor(() -> rings(list) != null && rings(list).getCount() == 4);
		StandInServer.awaitAnswers();
		final View header = rows.getAdapter().getView(0, null, rows);
		waitFor(() -> "白云乐队".equals(((TextView) header.findViewById(R.id.exclusive_name)).getText().toString()));
		((ExclusiveMainPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
				.onPullUpToRefresh(list);
		waitFor(() -> rings(list).getCount() == 6);

		// following asks to sign in first; then it is kept by the server, and a second tap unfollows
		header.findViewById(R.id.excl_like).performClick();
		assertEquals(page.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		signIn();
		header.findViewById(R.id.excl_like).performClick();
		waitFor(() -> "1".equals(fans("e1")));
		header.findViewById(R.id.excl_like).performClick();
		waitFor(() -> "0".equals(fans("e1")));

		// the page has no address of its own: WeChat, QQ and SMS get its name with the app's share page
		DialogChoiceTest.sharesTitleAndLink(page, header.findViewById(R.id.excl_share), "白云乐队",
				page.getString(R.string.shareapp_url));
	}
}
