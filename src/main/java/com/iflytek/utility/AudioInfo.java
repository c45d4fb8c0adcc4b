/*
 * Holds an audio file's name and path, plus pinyin-derived keys used to sort and search it.
 * setName strips a fixed suffix from the name and, when asked, fills in the full pinyin, a sort
 * key, a first index character and a string of each character's first pinyin letter. compareTo
 * orders entries by the sort key, and isMatch searches the name and the full pinyin.
 */
package com.iflytek.utility;

import com.iflytek.ui.viewentity.SelectMusicAdapter;

import java.io.Serializable;
import java.util.Locale;

public class AudioInfo
  implements SelectMusicAdapter.SelectAudioDataModel, Serializable, Comparable
{
  private static final long serialVersionUID = 1L;
  private String mFirstChar = "";
  private String mFullPY = "";
  public String mName;
  public String mPath;
  private String mPrefixPY = "";
  public String mSinger;
  private String mSortPy = "";

  @Override
  public int compareTo(Object object)
  {
    // Passes the raw Comparable call on to the typed compareTo; an argument that is not an
    // AudioInfo throws ClassCastException.
    return compareTo((AudioInfo)object);
  }

  public AudioInfo()
  {
  }

  public AudioInfo(AudioFileInfo fileInfo)
  {
    if (fileInfo == null)
      return;
    this.mName = fileInfo.name;
    this.mPath = fileInfo.path;
  }

  public void setName(String name, boolean withPinYin)
  {
    if (name == null)
      return;
    // Everything from the first occurrence of the suffix onward is dropped.
    if (name.contains("_酷音铃声"))
      this.mName = name.substring(0, name.indexOf("_酷音铃声"));
    else
      this.mName = name;
    if ((this.mName == null) || (!withPinYin))
      return;
    int nameLength = this.mName.length();
    this.mFullPY = PinYinUtil.getPinYin(this.mName, "");
    if (this.mFullPY != null)
    {
      this.mFullPY = this.mFullPY.toUpperCase(Locale.getDefault());
      this.mSortPy = this.mFullPY;
      // names that do not start with a letter are sorted after all others
      if (this.mSortPy.length() == 0)
      {
        this.mSortPy = "Z~";
        this.mFirstChar = "#";
      }
      else
      {
        // Example: full pinyin "1ABC" starts with a character that is neither a letter nor
        // Chinese, so the sort key becomes "Z~ABC" and the first character is "1". A Chinese
        // leading character is kept, giving "Z~" plus the whole string. Keys starting "Z~" sort
        // after all uppercase-letter keys, because '~' is above every letter.
        char c = this.mSortPy.substring(0, 1).charAt(0);
        this.mFirstChar = String.valueOf(c);
        if (!PinYinUtil.isLetter(c))
        {
          if (!PinYinUtil.isChinese(c))
            this.mSortPy = this.mSortPy.substring(1);
          this.mSortPy = ("Z~" + this.mSortPy);
        }
      }
    }
    this.mPrefixPY = "";
    // Builds mPrefixPY from the first pinyin letter of each character in turn; a character with no
    // pinyin adds nothing.
    for (int i = 0; i < nameLength; i++)
    {
      String charPinYin = PinYinUtil.getPinYin(this.mName.substring(i, i + 1), "");
      if ((charPinYin != null) && (charPinYin.length() > 0))
        this.mPrefixPY += charPinYin.substring(0, 1);
    }
    if (this.mPrefixPY != null)
      this.mPrefixPY = this.mPrefixPY.toUpperCase(Locale.getDefault());
  }

  public void setAudioNameAndPath(AudioFileInfo fileInfo)
  {
    if (fileInfo == null)
      return;
    this.mName = fileInfo.name;
    this.mPath = fileInfo.path;
  }

  public int compareTo(AudioInfo other)
  {
    if (this == other)
      return 0;
    if (other == null)
      return 1;
    // A null sort key sorts before any non-null one.
    if (this.mSortPy == null)
      return -1;
    if (other.mSortPy == null)
      return 1;
    return this.mSortPy.trim().compareTo(other.mSortPy.trim());
  }

  public String getFirstChar()
  {
    return this.mFirstChar;
  }

  public String getFullPinYin()
  {
    return this.mFullPY;
  }

  public String getSortPy()
  {
    return this.mSortPy;
  }

  @Override
  public String getTitle()
  {
    return this.mName;
  }

  /**
   * The query, the stored name and the pinyin are all upper-cased before matching.
   */
  public boolean isMatch(String query)
  {
    if (query == null)
      return false;
    String upperQuery = query.trim().toUpperCase();
    if ((this.mName != null) && (this.mName.trim().toUpperCase().contains(upperQuery)))
      return true;
    // Only the name and the full pinyin are searched; mPrefixPY is not used here.
    return (this.mFullPY != null) && (this.mFullPY.trim().toUpperCase().contains(upperQuery));
  }
}
