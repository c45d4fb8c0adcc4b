package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * A search the user made: a keyword, or a singer and song picked from the match list.
 * mFmtedName is the text that stands for it in the search box and the history: the keyword, or
 * "song - singer" for a picked match.
 */
public class SearchKey implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String keyword;
  public String singer;
  public String song;
  public String mFmtedName;

  public SearchKey(String keyword)
  {
    this(keyword, null, null);
  }

  public SearchKey(String keyword, String singer, String song)
  {
    this.keyword = keyword;
    this.singer = singer;
    this.song = song;
    if (StringUtils.isNotEmpty(song) && StringUtils.isNotEmpty(singer))
      this.mFmtedName = song + " - " + singer;
    else if (StringUtils.isNotEmpty(song))
      this.mFmtedName = song;
    else
      this.mFmtedName = StringUtils.isNotEmpty(keyword) ? keyword : singer;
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
