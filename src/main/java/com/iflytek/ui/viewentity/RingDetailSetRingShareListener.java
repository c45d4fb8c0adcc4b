/*
 * Share callback for the share offered after a ring is set locally: a successful share records a
 * ring stat and a search-detail stat for the platform, then one shared event.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.stat.RingStat;
import com.iflytek.sunflower.FlowerCollector;

/**
 * Platform code to stat codes: 0 WeChat "16", 1 WeChat circle "17", 2 Sina "19", 6 QQ "18", 7
 * Qzone "37".
 */
class RingDetailSetRingShareListener
  implements ShareListener
{
  final RingDetailEntity entity;

  RingDetailSetRingShareListener(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onShareSuccess(int platform)
  {
    // Each mapped code sends both stats in the same order; for example, platform 6 gives
    // OPT_SHARE_QQ and then "18".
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
    // Codes 3 to 5 and any unknown code send neither stat.
    default:
      break;
    }
    // The event is logged for every platform, including unmapped codes.
    FlowerCollector.onEvent(this.entity.mActivity, "sharesuccess_after_setlocalring");
  }
}
