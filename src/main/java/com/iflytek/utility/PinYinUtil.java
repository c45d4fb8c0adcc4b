package com.iflytek.utility;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into pinyin without tone marks; other characters are kept as they are.
 */
public class PinYinUtil
{
  private static Transliterator sTransliterator;

  private static synchronized String[] toSyllables(String chinese)
  {
    if (sTransliterator == null)
      sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    return sTransliterator.transliterate(chinese).trim().split("\\s+");
  }

  /**
   * Each Chinese character becomes its pinyin syllable, set apart from its neighbours by
   * separator. A run of Chinese characters is read as a whole, so a character with several
   * readings can take the one its neighbours call for.
   */
  public static String getPinYin(String text, String separator)
  {
    if (text == null)
      return "";
    if (separator == null)
      separator = "";
    StringBuilder sb = new StringBuilder();
    int length = text.length();
    int i = 0;
    while (i < length)
    {
      int j = i;
      while (j < length && isChinese(text.charAt(j)))
        j++;
      if (j == i)
      {
        sb.append(text.charAt(i++));
        continue;
      }
      if (i > 0)
        sb.append(separator);
      String[] syllables = toSyllables(text.substring(i, j));
      for (int k = 0; k < syllables.length; k++)
      {
        if (k > 0)
          sb.append(separator);
        sb.append(syllables[k]);
      }
      if (j < length)
        sb.append(separator);
      i = j;
    }
    return sb.toString();
  }

  /**
   * Hands a name's pinyin keys to a contact: the whole pinyin, the first letter of each word (a
   * Chinese character's syllable, or a run of other characters) and the name's first letter, all
   * upper case.
   */
  public static void setPinYin(ContactPinYinSettable contact, String name)
  {
    String[] words = getPinYin(name, " ").trim().toUpperCase().split("\\s+");
    StringBuilder full = new StringBuilder();
    StringBuilder initials = new StringBuilder();
    for (String word : words)
    {
      full.append(word);
      if (word.length() > 0)
        initials.append(word.charAt(0));
    }
    contact.setFullPinYin(full.toString());
    contact.setAllWordsPrefix(initials.toString());
    contact.setPrefix(initials.length() > 0 ? initials.substring(0, 1) : "");
  }

  public static boolean isLetter(char c)
  {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
  }

  public static boolean isChinese(char c)
  {
    return c >= '\u4e00' && c <= '\u9fa5';
  }
}
