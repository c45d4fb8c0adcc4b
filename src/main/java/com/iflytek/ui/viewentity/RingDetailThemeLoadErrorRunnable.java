/*
 * Ends a failed theme load on the thread it is posted to by closing the wait dialog and toasting
 * the theme download error message.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

class RingDetailThemeLoadErrorRunnable
  implements Runnable
{
  final RingDetailEntity entity;

  RingDetailThemeLoadErrorRunnable(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    this.entity.dismissWaitDialog();
    this.entity.toast(R.string.downlload_send_theme_error);
  }
}
