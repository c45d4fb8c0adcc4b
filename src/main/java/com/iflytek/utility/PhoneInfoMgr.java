/*
 * Reads SIM subscriber ids (IMSIs) for up to two SIM slots. getSubscriberIdBySlot tries a series
 * of reflective dual-SIM APIs, both hidden platform ones and vendor classes, and stops at the
 * first that gives a non-null id. It throws NoSuchMethodException when none of their calls could
 * complete. getSubscriberIds asks both slots and falls back to the default subscriber id when both
 * come back empty. It keeps only the ids that isChinaMobileImsi accepts.
 */
package com.iflytek.utility;

import android.telephony.TelephonyManager;

import com.iflytek.ui.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class PhoneInfoMgr
{
  private static PhoneInfoMgr instance = null;
  private String cachedSubscriberId;
  private String subscriberId;
  /**
   * This initializer runs when getInstance first creates the instance, so MyApplication must
   * already have an instance at that point.
   */
  TelephonyManager telephonyManager = (TelephonyManager)MyApplication.getInstance().getSystemService("phone");

  private PhoneInfoMgr()
  {
    this.cachedSubscriberId = null;
    this.subscriberId = null;
  }

  public static PhoneInfoMgr getInstance()
  {
    if (instance == null)
      instance = new PhoneInfoMgr();
    return instance;
  }

  // tries the vendor-specific dual-SIM APIs in turn to read the subscriber id of a SIM slot
  private String getSubscriberIdBySlot(int slot)
    throws NoSuchMethodException
  {
    // found records whether any probe's call completed. available decides whether the method
    // throws at the end.
    String str = null;
    boolean found = false;
    boolean available = true;
    try
    {
      // Each probe catches Exception and Error alike, since a missing class or method or a refused
      // call is an expected outcome. The next probe runs only while str is still null.
      Method method = Class.forName("android.telephony.TelephonyManager").getMethod("getSubscriberIdGemini", new Class[] { Integer.TYPE });
      method.setAccessible(true);
      str = (String)method.invoke(this.telephonyManager, new Object[] { Integer.valueOf(slot) });
      found = true;
    }
    catch (Exception | Error e)
    {
    }
    if (str == null)
    {
      try
      {
        Class<?> managerClass = Class.forName("android.telephony.MSimTelephonyManager");
        Method getDefault = managerClass.getMethod("getDefault", new Class[0]);
        getDefault.setAccessible(true);
        Object manager = getDefault.invoke(null, new Object[0]);
        Method getId = managerClass.getMethod("getSubscriberId", new Class[] { Integer.TYPE });
        getId.setAccessible(true);
        str = (String)getId.invoke(manager, new Object[] { Integer.valueOf(slot) });
        found = true;
      }
      catch (Exception | Error e)
      {
      }
    }
    if (str == null)
    {
      try
      {
        Class<?> managerClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
        Method getDefault = managerClass.getMethod("getDefault", new Class[0]);
        getDefault.setAccessible(true);
        Object manager = getDefault.invoke(null, new Object[0]);
        Method getId = managerClass.getMethod("getSubscriberId", new Class[] { Integer.TYPE });
        getId.setAccessible(true);
        str = (String)getId.invoke(manager, new Object[] { Integer.valueOf(slot) });
        found = true;
      }
      catch (Exception | Error e)
      {
      }
    }
    if (str == null)
    {
      try
      {
        Class<?> managerClass = Class.forName("android.telephony.TelephonyManager");
        Method getDefault = managerClass.getMethod("getDefault", new Class[] { Integer.TYPE });
        getDefault.setAccessible(true);
        Object manager = getDefault.invoke(null, new Object[] { Integer.valueOf(slot) });
        Method getId = managerClass.getMethod("getSubscriberId", new Class[0]);
        getId.setAccessible(true);
        str = (String)getId.invoke(manager, new Object[0]);
        found = true;
      }
      catch (Exception | Error e)
      {
      }
    }
    if (str == null)
    {
      // This probe numbers slots differently: slot 0 maps to 10, and any other slot maps to 11.
      int htcSlot = slot == 0 ? 10 : 11;
      try
      {
        Class<?> managerClass = Class.forName("com.htc.service.HtcTelephonyManager");
        Method getId = managerClass.getMethod("getSubscriberIdExt", new Class[] { Integer.TYPE });
        getId.setAccessible(true);
        str = (String)getId.invoke(managerClass, new Object[] { Integer.valueOf(htcSlot) });
        found = true;
      }
      catch (Exception | Error e)
      {
      }
    }
    // The last probe does not set found when it succeeds, and its failure resets available to
    // found. The method therefore throws only when no probe's call completed.
    if (str == null)
    {
      try
      {
        Method getDefault = TelephonyManager.class.getMethod("getDefault", new Class[0]);
        getDefault.setAccessible(true);
        TelephonyManager manager = (TelephonyManager)getDefault.invoke(TelephonyManager.class, new Object[0]);
        Method getId = TelephonyManager.class.getMethod("getSubscriberIdDs", new Class[] { Integer.TYPE });
        getId.setAccessible(true);
        // The value passed is the static SIM1 or SIM2 field read from TelephonyManager, not the
        // slot number itself.
        String simFieldName = slot == 0 ? "SIM1" : "SIM2";
        Field field = TelephonyManager.class.getField(simFieldName);
        field.setAccessible(true);
        str = (String)getId.invoke(manager, new Object[] { Integer.valueOf(field.getInt(null)) });
      }
      catch (Throwable t)
      {
        t.printStackTrace();
        available = found;
      }
    }
    else
    {
      available = found;
    }
    // A probe that ran but returned null yields an empty string instead of null.
    if (str == null)
      str = "";
    if (!available)
      throw new NoSuchMethodException();
    return str;
  }

  private static boolean isChinaMobileImsi(String imsi)
  {
    boolean bool = false;
    if ((!StringUtils.isEmpty(imsi)) && (imsi.length() >= 5))
    {
      // Compares the two characters after the first three against three accepted values; ids
      // shorter than five characters never match.
      String str = imsi.substring(3, 5);
      if (("00".equals(str)) || ("02".equals(str)) || ("07".equals(str)))
        bool = true;
    }
    return bool;
  }

  public final String getSubscriberId()
  {
    // Reads the id again from the standard API on every call and stores it in subscriberId.
    this.subscriberId = this.telephonyManager.getSubscriberId();
    return this.subscriberId;
  }

  public final String[] getSubscriberIds()
  {
    String firstId = "";
    try
    {
      // A NoSuchMethodException or any other failure leaves this slot's id empty.
      String slotId = getSubscriberIdBySlot(0);
      firstId = slotId == null ? "" : slotId;
    }
    catch (Exception e)
    {
    }
    String secondId;
    try
    {
      secondId = getSubscriberIdBySlot(1);
      if (secondId == null)
        secondId = "";
    }
    catch (Exception e)
    {
      secondId = "";
    }
    String[] ids = new String[2];
    // Example: if both slots are empty, the result is [defaultId, null] when the default id is
    // accepted, else [null, null]. Otherwise each slot's id stays at its own index only when
    // accepted, and a rejected id leaves null there.
    if ((!StringUtils.isNotEmpty(firstId)) && (!StringUtils.isNotEmpty(secondId)))
    {
      String defaultId = getSubscriberId();
      if (isChinaMobileImsi(defaultId))
        ids[0] = defaultId;
    }
    else
    {
      boolean firstMatches = isChinaMobileImsi(firstId);
      boolean secondMatches = isChinaMobileImsi(secondId);
      if (firstMatches)
        ids[0] = firstId;
      if (secondMatches)
        ids[1] = secondId;
    }
    return ids;
  }
}
