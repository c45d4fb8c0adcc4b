package com.iflytek.ui.hosts;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.GoodAppActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.OpenUnicomFreeFlowDiyRingActivity;
import com.iflytek.ui.StandInScreens;
import com.iflytek.ui.StarZoneActivity;
import com.iflytek.ui.act.GoldCoinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RingData;

/** The mine tab's and the settings page's plain pages: coins, good apps, about, the star zone, the free-flow membership. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so the good apps, star zone and free-flow pages each find a
		// running server when they load.
		StandInServer.start();
	}

	private static <T extends Activity> T open(Class<T> page, Intent intent) {
		// setClass retargets the passed intent at the requested activity, so callers only supply
		// extras; setup() drives create, start and resume before the instance is returned.
		return Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
	}

	private static String text(Activity page, int id) {
		// The view under id must be a TextView, or the cast throws ClassCastException.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void theCoinsPageShowsTheCoins() {
		// as MineTabFragment.gotoGoldMarket sends it
		GoldCoinActivity page = open(GoldCoinActivity.class, new Intent().putExtra("amount", "120"));
		assertEquals("我的金币：120", text(page, R.id.host_text));
	}

	@Test
	public void theGoodAppsAreListedAndOneDownloads() throws Exception {
		GoodAppActivity page = open(GoodAppActivity.class, new Intent());
		ListView apps = (ListView) page.findViewById(R.id.host_list);
		waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == RingData.RECOMMENDED_APPS.length);
		// Clicks position 2, the third app, which is matched below against RECOMMENDED_APPS[2].
		apps.performItemClick(null, 2, 2);
		// Confirms the download dialog that the item click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertEquals("该应用已加入下载队列", ShadowToast.getTextOfLatestToast());
		// The app may start other services first, so the loop below skips started services until
		// it reaches the KuRingManagerService one.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!KuRingManagerService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals("add_downloadtask", started.getStringExtra("method"));
		assertEquals(RingData.RECOMMENDED_APPS[2], ((AppItem) started.getSerializableExtra("add_appitem")).mAppName);
	}

	@Test
	public void theAboutPageShowsTheAppsNameAndVersion() {
		AboutContentActivity page = open(AboutContentActivity.class, new Intent());
		assertEquals("铃声DIY 版本 1.0", text(page, R.id.host_text));
	}

	@Test
	public void theStarZoneShowsTheStarsAlbum() throws Exception {
		// as RecommendColEntity.gotoStarZoneByColres sends it
		Bundle bundle = new Bundle();
		bundle.putString("kuring_res_id", "c02");
		bundle.putString("kuring_res_name", "经典怀旧");
		StarZoneActivity page = open(StarZoneActivity.class, new Intent().putExtra("key_item", bundle));
		ListView rings = (ListView) page.findViewById(R.id.kd_rings);
		waitFor(() -> rings.getAdapter().getCount() > 0);
		assertEquals("经典怀旧", text(page, R.id.kd_name));
	}

	@Test
	public void theFreeFlowMembershipOpensOnlyOncePaid() throws Exception {
		AccountInfo me = new AccountInfo();
		me.mId = "u0001";
		me.mCaller = "13000000001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(me);
		OpenUnicomFreeFlowDiyRingActivity page = open(OpenUnicomFreeFlowDiyRingActivity.class, new Intent());
		assertEquals("免流量会员", text(page, R.id.ph20_title));
		page.findViewById(R.id.ph20_diy_view).performClick();
		waitFor(() -> "开通失败：未完成支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());

		StandInServer.data().diyPaid.add("u0001"); // the operator was paid
		page.findViewById(R.id.ph20_diy_view).performClick();
		waitFor(page::isFinishing);
		// Opening the membership is checked on both sides: the local config flag and the server's
		// member set.
		assertTrue(AppContext.getInstance().getConfigInfo().isDiyRingUser2());
		assertTrue(StandInServer.data().diyMembers.contains("u0001"));
	}
}
