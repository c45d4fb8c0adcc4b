/*
 * Advances the banner pager by one page, animated, but only when banners, the pager and its
 * adapter all exist.
 */
package com.iflytek.ui.viewentity;

	class RecommendColBannerLoopRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;

	  RecommendColBannerLoopRunnable(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  @Override
	  public void run()
	  {
	    if ((entity.mColResResult != null) && (entity.mColResResult.mRecBanners != null) && (!entity.mColResResult.mRecBanners.isEmpty()) && (entity.mViewPager != null) && (entity.mViewPager.getAdapter() != null))
	    {
	      // Cycles through positions 1 to count-2: with an adapter count of 5 the current item
	      // goes 1, 2, 3, then back to 1, so the first and last pages are never chosen.
	      entity.mViewPager.setCurrentItem(1 + entity.mViewPager.getCurrentItem() % (-2 + entity.mViewPager.getAdapter().getCount()), true);
	    }
	  }
	}
