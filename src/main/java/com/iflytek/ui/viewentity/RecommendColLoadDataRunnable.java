package com.iflytek.ui.viewentity;

import com.iflytek.cache.CacheForEverHelper;

	class RecommendColLoadDataRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;

	  RecommendColLoadDataRunnable(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  @Override
	  public void run()
	  {
	    // mLoadedData is set before MSG_LOADED_DATA is sent, so the handler already sees the loaded
	    // state.
	    entity.mColResResult = CacheForEverHelper.getColRes();
	    entity.mLoadedData = true;
	    entity.mUIHandler.obtainMessage(RecommendColEntity.MSG_LOADED_DATA).sendToTarget();
	  }
	}
