package com.iflytek.ui.viewentity;

import com.iflytek.http.bean.Colres;
import com.iflytek.ui.viewentity.adapter.ProcessTask;

	class RecommendColOriginalColumnClickListener
	  implements ProcessTask
	{
	  final RecommendColEntity this$0;

	  RecommendColOriginalColumnClickListener(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  /**
	   * Same type check as the other column handler, but passes 2 as the first argument.
	   */
	  @Override
	  public void onClickColresItem(Colres colres, int position)
	  {
	    if (colres.type.equalsIgnoreCase("10080003"))
	      this.this$0.gotoColumnDetailByColres(2, colres);
	  }
	}
