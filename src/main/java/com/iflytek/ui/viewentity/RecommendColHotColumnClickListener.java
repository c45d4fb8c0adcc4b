package com.iflytek.ui.viewentity;

import com.iflytek.http.bean.Colres;
import com.iflytek.ui.viewentity.adapter.ProcessTask;

	class RecommendColHotColumnClickListener
	  implements ProcessTask
	{
	  final RecommendColEntity this$0;

	  RecommendColHotColumnClickListener(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  /**
	   * Opens column details with argument 1, only for type 10080003.
	   */
	  @Override
	  public void onClickColresItem(Colres colres, int position)
	  {
	    if (colres.type.equalsIgnoreCase("10080003"))
	      this.this$0.gotoColumnDetailByColres(1, colres);
	  }
	}
