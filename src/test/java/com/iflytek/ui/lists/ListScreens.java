package com.iflytek.ui.lists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.StandInScreens;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** What the ring-list screen tests share: the stand-in, the player, signing in, waiting, the screens opened. */
public abstract class ListScreens extends StandInScreens {

	/**
	 * Every controller created by open, in opening order; emptied after each test.
	 */
	private final List<ActivityController> mOpened = new ArrayList<ActivityController>();
	/**
	 * Stays null unless a test calls bindPlayer.
	 */
	private ServiceController<PlayerService> mPlayer;

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	@After
	public void closeScreens() {
		// Signs out first, so no state from signIn carries over to the next test.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		for (ActivityController c : mOpened) {
			c.pause().stop().destroy();
		}
		mOpened.clear();
		if (mPlayer != null) {
			mPlayer.destroy();
		}
		PlayNotificationManager.release();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		mOpened.add(c);
		return c.get();
	}

	PlayerService bindPlayer() {
		mPlayer = bindPlayerService();
		// Idles the main looper so the binding completes before the service instance is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return mPlayer.get();
	}

	static void signIn() {
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	/** The rings' adapter of a pull-to-refresh list (without its header and footer). */
	static ListAdapter rings(PullToRefreshListView list) {
		ListAdapter a = ((ListView) list.getRefreshableView()).getAdapter();
		// When the list has headers or footers, its adapter is a HeaderViewListAdapter; unwrapping
		// it makes positions and counts refer to rings only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
