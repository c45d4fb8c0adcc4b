package com.iflytek.ui.viewentity;

import com.iflytek.cache.CacheForEverHelper;

	class RecommendColLoadDataRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;

	  RecommendColLoadDataRunnable(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  @Override
	  public void run()
	  {
	    // mLoadedData is set before message 2 is sent, so the handler already sees the loaded
	    // state.
	    this.this$0.mColResResult = CacheForEverHelper.getColRes();
	    this.this$0.mLoadedData = true;
	    this.this$0.mUIHandler.obtainMessage(2).sendToTarget();
	  }
	}
