/*
 * Records the same per-platform share stats as the other share listener but leaves any dialog
 * bitmap alone. Cases 3, 4, 5 and default return at once. Case 6 is the last label, so it falls
 * out of the switch into the QQ stat calls after it.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.stat.RingStat;

class RingDetailShareStatListener
  implements ShareListener
{
  final RingDetailEntity entity;

  RingDetailShareStatListener(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onShareSuccess(int platform)
  {
    switch (platform)
    {
    case 3:
    case 4:
    case 5:
    default:
      return;
    case 0:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_WX);
      this.entity.analyseSearchDetail("16");
      return;
    case 1:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_WX_CIRCLE);
      this.entity.analyseSearchDetail("17");
      return;
    case 7:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_QZONE);
      this.entity.analyseSearchDetail("37");
      return;
    case 2:
      this.entity.analysePlatfromRing(RingStat.OPT_SHARE_SINA);
      this.entity.analyseSearchDetail("19");
      return;
    case 6:
    }
    // Only platform 6 reaches this point, because every other handled case returns inside the
    // switch.
    this.entity.analysePlatfromRing(RingStat.OPT_SHARE_QQ);
    this.entity.analyseSearchDetail("18");
  }
}
