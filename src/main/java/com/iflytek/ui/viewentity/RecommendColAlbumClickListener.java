/*
 * Reacts to a tap on a column resource: only the two listed type codes open album detail with the
 * hot-list source, and any other type is ignored.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.bean.Colres;
import com.iflytek.ui.viewentity.adapter.ProcessTask;

	class RecommendColAlbumClickListener
	  implements ProcessTask
	{
	  final RecommendColEntity entity;

	  RecommendColAlbumClickListener(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  @Override
	  public void onClickColresItem(Colres colres, int position)
	  {
	    if ((colres.type.equalsIgnoreCase("10040002")) || (colres.type.equalsIgnoreCase("10040003")))
	      entity.gotoAlbumDetailByColres(RecommendColEntity.ALBUM_FROM_HOT, colres);
	  }
	}
