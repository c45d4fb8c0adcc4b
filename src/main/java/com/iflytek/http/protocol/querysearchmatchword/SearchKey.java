package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * A search the user made: a keyword, or a singer and song picked from the match list.
 */
public class SearchKey implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String keyword;
  public String singer;
  public String song;

  public SearchKey(String keyword)
  {
    this.keyword = keyword;
  }

  /**
   * The same search: keyword, singer and song all equal (a missing one equals an empty one).
   */
  public boolean isSame(SearchKey other)
  {
    if (other == null)
      return false;
    return StringUtils.isEqual(text(this.keyword), text(other.keyword))
        && StringUtils.isEqual(text(this.singer), text(other.singer))
        && StringUtils.isEqual(text(this.song), text(other.song));
  }

  private static String text(String s)
  {
    return s == null ? "" : s.trim();
  }
}
