package com.iflytek.ui.viewentity;

	class RecommendColBannerLoopRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;

	  RecommendColBannerLoopRunnable(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  @Override
	  public void run()
	  {
	    // Runs only when banners exist and the pager has an adapter.
	    if ((this.this$0.mColResResult != null) && (this.this$0.mColResResult.mRecBanners != null) && (!this.this$0.mColResResult.mRecBanners.isEmpty()) && (this.this$0.mViewPager != null) && (this.this$0.mViewPager.getAdapter() != null))
	    {
	      // This needs an adapter count above 2. With count 5, item 3 goes to 1 and item 2 goes to
	      // 3, so the target is always between 1 and count-2.
	      int i = 1 + this.this$0.mViewPager.getCurrentItem() % (-2 + this.this$0.mViewPager.getAdapter().getCount());
	      this.this$0.mViewPager.setCurrentItem(i, true);
	    }
	  }
	}
