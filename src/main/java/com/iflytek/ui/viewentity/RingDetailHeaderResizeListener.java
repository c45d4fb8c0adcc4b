/*
 * Once layout has happened, derives the header scroll limit and sizes the list header placeholders
 * to match the measured ring info layout. mMinHeaderTranslation is the tab height minus the header
 * height. For example, on a screen where 40dp is about 120px, a 500px header gives about -380.
 */
package com.iflytek.ui.viewentity;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.iflytek.utility.DisplayUtil;

class RingDetailHeaderResizeListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final RingDetailEntity entity;

  RingDetailHeaderResizeListener(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onGlobalLayout()
  {
    this.entity.mHeaderHeight = this.entity.mRingInfoLayout.getHeight();
    this.entity.mTabHeight = DisplayUtil.dip2px(40.0F, this.entity.mContext);
    this.entity.mMinHeaderTranslation = (this.entity.mTabHeight - this.entity.mHeaderHeight);
    // Each placeholder is resized only if it exists, taking the full width and the measured header
    // height.
    if (this.entity.mCommentHeader != null)
      this.entity.mCommentHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.entity.mHeaderHeight));
    if (this.entity.mRingHeader != null)
      this.entity.mRingHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.entity.mHeaderHeight));
  }
}
