package com.iflytek.ui.viewentity;

import com.iflytek.http.bean.Colres;
import com.iflytek.ui.viewentity.adapter.ProcessTask;

	class RecommendColOriginalColumnClickListener
	  implements ProcessTask
	{
	  final RecommendColEntity entity;

	  RecommendColOriginalColumnClickListener(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  /**
	   * Same type check as the other column handler, but opens as from the original columns.
	   */
	  @Override
	  public void onClickColresItem(Colres colres, int position)
	  {
	    if (colres.type.equalsIgnoreCase("10080003"))
	      entity.gotoColumnDetailByColres(RecommendColEntity.COLUMN_FROM_ORIGINAL, colres);
	  }
	}
