/*
 * Describes a do-not-disturb period by start and end hour and minute, with working and repeat
 * flags and a whitelist map that keeps insertion order. isBetween tells whether the start comes
 * before the end on the same day, isValid rejects a start equal to the end, and isSame compares
 * every field with another setting.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Set;

public class PhoneNoDisturb
  implements Serializable
{
  private static final long serialVersionUID = -3778607539922402216L;
  public int mEndHour;
  public int mEndMinute;
  public int mStartHour;
  public int mStartMinute;
  public boolean mWorking = false;
  public LinkedHashMap mWhiteMap = new LinkedHashMap();
  public boolean mRepeatEnable = false;

  public PhoneNoDisturb(LinkedHashMap whiteMap, int startHour, int startMinute, int endHour, int endMinute)
  {
    // A null map keeps the empty default whitelist.
    if (whiteMap != null)
      this.mWhiteMap = whiteMap;
    this.mStartHour = startHour;
    this.mStartMinute = startMinute;
    this.mEndHour = endHour;
    this.mEndMinute = endMinute;
  }

  public boolean isBetween()
  {
    // Example: 22:00 to 07:00 returns false, as when a period runs past midnight, while 09:30 to
    // 09:45 returns true.
    return (this.mStartHour < this.mEndHour) || ((this.mStartHour == this.mEndHour) && (this.mStartMinute < this.mEndMinute));
  }

  public boolean isSame(PhoneNoDisturb other)
  {
    if (other == null)
      return false;
    // Whitelists are compared entry by entry.
    if ((this.mWorking != other.mWorking) || (this.mRepeatEnable != other.mRepeatEnable) || (this.mStartHour != other.mStartHour) || (this.mStartMinute != other.mStartMinute) || (this.mEndHour != other.mEndHour) || (this.mEndMinute != other.mEndMinute) || (!this.mWhiteMap.equals(other.mWhiteMap)))
      return false;
    return true;
  }

  public boolean isValid()
  {
    if ((this.mStartHour == this.mEndHour) && (this.mStartMinute == this.mEndMinute))
      return false;
    return true;
  }

  /**
   * Merges entries into the existing whitelist instead of replacing it: keys missing from the
   * argument stay, and matching keys are overwritten.
   */
  public void setWhiteMap(LinkedHashMap whiteMap)
  {
    if (whiteMap == null)
      return;
    for (String key : (Set<String>)whiteMap.keySet())
    {
      this.mWhiteMap.put(key, whiteMap.get(key));
    }
  }
}
