package com.iflytek.ui.ringshow;

import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;

/** The rank page's first load: the rank kept from last time is shown at once, and a fresh one asked for. */
class RankRefreshTask implements Runnable {

	private final FlowerRankViewEntity entity;

	RankRefreshTask(FlowerRankViewEntity entity) {
		this.entity = entity;
	}

	@Override
	public void run() {
		Object kept = CacheForEverHelper.get("key_flower_rank");
		entity.cachedResult = kept instanceof Q_RingShow_Ranking_Result ? (Q_RingShow_Ranking_Result) kept : null;
		entity.handleOtherUIMessage(Message.obtain(null, 1));
	}
}
