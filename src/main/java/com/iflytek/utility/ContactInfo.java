/*
 * Represents a phone contact with its id, name, numbers, ring choice, check state and pinyin
 * search keys. setContactName also derives a lower-case pinyin sort key, which compareTo uses for
 * ordering. The ContactPinYinSettable setters store the word-prefix and full-pinyin strings that
 * isMatch searches along with the name and the numbers.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ContactInfo
  implements ContactPinYinSettable, Serializable, Comparable
{
  public static final int MOBILE = 1;
  private static final long serialVersionUID = -3389924975965251201L;
  public static final int TELECOM = 3;
  public static final int UNICOM = 2;
  public static final int UNKNOWN = 0;
  private String mId;
  /**
   * Starts empty and has no setter here. getUserNumbers returns this same list, so numbers are
   * added through the returned list.
   */
  private List mNumbers = new ArrayList();
  private String mSortNameKey;
  public Boolean mChecked;
  public String mDisplayNumber;
  public String mFullPinYin;
  public boolean mHasSetRing = false;
  public String mName;
  public String mNamePinYinPrefix;
  public int mOptType = 0;
  public String mRingName;
  public String mRingPath;
  public boolean mSelected = false;
  public String mWordPinYinPrefix;

  @Override
  public int compareTo(Object object)
  {
    // Passes the raw Comparable call on to the typed compareTo; an argument that is not a
    // ContactInfo throws ClassCastException.
    return compareTo((ContactInfo)object);
  }

  public boolean containsPhoneNum(String number)
  {
    if ((this.mNumbers == null) || (this.mNumbers.isEmpty()))
      return false;
    // Matching is exact string equality through List.contains, so a number written in another
    // format does not match.
    return this.mNumbers.contains(number);
  }

  public String getContactName()
  {
    return this.mName;
  }

  public String getId()
  {
    return this.mId;
  }

  public Boolean getIsChecked()
  {
    return this.mChecked;
  }

  public List getUserNumbers()
  {
    return this.mNumbers;
  }

  public boolean isMatch(String query)
  {
    if (query == null)
      return false;
    // The query and the stored text are both upper-cased. Numbers are compared with no case change.
    String upperQuery = query.trim().toUpperCase();
    // Fields are tried in this order: name, each number, full pinyin, then word-prefix pinyin, and
    // the first hit returns true. mNamePinYinPrefix is not searched.
    if ((this.mName != null) && (this.mName.trim().toUpperCase().contains(upperQuery)))
      return true;
    if ((this.mNumbers != null) && (!this.mNumbers.isEmpty()))
    {
      int count = this.mNumbers.size();
      for (int i = 0; i < count; i++)
        if (((String)this.mNumbers.get(i)).trim().contains(upperQuery))
          return true;
    }
    if ((this.mFullPinYin != null) && (this.mFullPinYin.trim().toUpperCase().contains(upperQuery)))
      return true;
    return (this.mWordPinYinPrefix != null) && (this.mWordPinYinPrefix.trim().toUpperCase().contains(upperQuery));
  }

  @Override
  public void setAllWordsPrefix(String prefix)
  {
    this.mWordPinYinPrefix = prefix;
  }

  public void setContactName(String name)
  {
    this.mName = name;
    // mSortNameKey is lower-case pinyin of the name; compareTo orders by it.
    this.mSortNameKey = PinYinUtil.getPinYin(this.mName, "").toLowerCase(Locale.getDefault());
  }

  @Override
  public void setFullPinYin(String fullPinYin)
  {
    this.mFullPinYin = fullPinYin;
  }

  public void setId(String id)
  {
    this.mId = id;
  }

  public void setIsChecked(Boolean checked)
  {
    this.mChecked = checked;
  }

  @Override
  public void setPrefix(String prefix)
  {
    this.mNamePinYinPrefix = prefix;
  }

  /**
   * A null other sorts first. A contact with an empty sort key sorts before one that has one.
   */
  public int compareTo(ContactInfo other)
  {
    if (this == other)
      return 0;
    if (other == null)
      return 1;
    if (StringUtils.isEmpty(this.mSortNameKey))
      return -1;
    if (StringUtils.isEmpty(other.mSortNameKey))
      return 1;
    // Example: keys "li" and "zhang" compare in String order, so "li" sorts first. Keys that
    // differ only by surrounding spaces compare equal after trim.
    return this.mSortNameKey.trim().compareTo(other.mSortNameKey.trim());
  }
}
