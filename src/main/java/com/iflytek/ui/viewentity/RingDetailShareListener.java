/*
 * When a share succeeds, records ring share stats and then frees the share dialog's bitmap. Each
 * known platform code maps to one ring-stat option and one search-detail code. Any other platform
 * code records nothing but still releases the bitmap.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.stat.RingStat;

class RingDetailShareListener
  implements ShareListener
{
  final RingDetailEntity entity;

  RingDetailShareListener(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onShareSuccess(int platform)
  {
    // For example, platform 6 logs the QQ share option with search-detail code 18, and platform 7
    // logs the Qzone option with code 37.
    switch (platform)
    {
    case 0:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_WX);
      this.entity.analyseSearchDetail("16");
      break;
    case 1:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_WX_CIRCLE);
      this.entity.analyseSearchDetail("17");
      break;
    case 2:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_SINA);
      this.entity.analyseSearchDetail("19");
      break;
    case 6:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_QQ);
      this.entity.analyseSearchDetail("18");
      break;
    case 7:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_QZONE);
      this.entity.analyseSearchDetail("37");
      break;
    default:
      break;
    }
    // release the share dialog's bitmap once sharing is done
    if (this.entity.mShareDialog != null)
    {
      ShareDialog3 shareDialog = this.entity.mShareDialog;
      if (shareDialog.bitmap != null)
      {
        // The field is nulled after recycling, so a later success does not recycle it twice and
        // the dialog holds no recycled bitmap.
        shareDialog.bitmap.recycle();
        shareDialog.bitmap = null;
      }
    }
  }
}
