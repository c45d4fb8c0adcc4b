package com.iflytek.utility;

/**
 * Receives the pinyin keys worked out for a contact's name.
 */
public interface ContactPinYinSettable
{
  void setAllWordsPrefix(String prefix);

  void setFullPinYin(String fullPinYin);

  void setPrefix(String prefix);
}
