/*
 * Click handler given to the hot-column list as a ProcessTask; it only forwards a matching item to
 * the entity, and it reads colres.type directly, so the type must be non-null.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.bean.Colres;
import com.iflytek.ui.viewentity.adapter.ProcessTask;

	class RecommendColHotColumnClickListener
	  implements ProcessTask
	{
	  final RecommendColEntity entity;

	  RecommendColHotColumnClickListener(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  /**
	   * Opens column details as from the hot columns, only for type 10080003.
	   */
	  @Override
	  public void onClickColresItem(Colres colres, int position)
	  {
	    if (colres.type.equalsIgnoreCase("10080003"))
	      entity.gotoColumnDetailByColres(RecommendColEntity.COLUMN_FROM_HOT, colres);
	  }
	}
