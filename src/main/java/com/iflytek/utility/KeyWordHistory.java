/*
 * Keeps one process-wide search history, newest first, capped at MAX_HISTORY_SIZE, and saves it
 * through CacheForEverHelper after each change. getInstance creates the single instance on first
 * use. postInit runs a KeyWordListGenerator through CacheForEverHelper.runAsync, and
 * notifyListeners passes a list to every registered KeyWordHandleListener. Keys count as the same
 * when SearchKey.isSame says so, so adding an existing key moves it to the front instead of adding
 * a second copy.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyWordHistory
  implements Serializable
{
  public static final int MAX_HISTORY_SIZE = 30;
  private static KeyWordHistory mInstance = null;
  private static final long serialVersionUID = 1L;
  private Runnable mKeyListGenerator = new KeyWordListGenerator(this);
  ArrayList mKeyWordList = new ArrayList();
  private Set mListenerSet = new HashSet();

  private KeyWordHistory()
  {
  }

  public static KeyWordHistory getInstance()
  {
    if (mInstance == null)
      mInstance = new KeyWordHistory();
    return mInstance;
  }

  // moves the key to the front of the history, dropping the oldest entry when full
  public void addKeyWord(SearchKey searchKey)
  {
    if (searchKey == null)
      return;
    // Example: with history [A,B,C], adding B removes it from index 1 and inserts it at the front,
    // giving [B,A,C]. Adding A, already at index 0, returns without saving. Adding a new D to a
    // full list of 30 first drops the last entry.
    int j = findKeyWord(searchKey);
    if (j == 0)
      return;
    if (j > 0)
    {
      // The stored instance is the one moved to the front, so the earlier object is kept rather
      // than the argument.
      searchKey = (SearchKey)this.mKeyWordList.remove(j);
    }
    else
    {
      int k = this.mKeyWordList.size();
      // The literal 30 equals MAX_HISTORY_SIZE, and the two must stay in step.
      if (k >= 30)
        this.mKeyWordList.remove(k - 1);
    }
    this.mKeyWordList.add(0, searchKey);
    CacheForEverHelper.saveKeyWordList(this.mKeyWordList);
  }

  public void addKeywordHandleListener(KeyWordHandleListener listener)
  {
    this.mListenerSet.add(listener);
  }

  public void clearAll()
  {
    if ((this.mKeyWordList != null) && (!this.mKeyWordList.isEmpty()))
      this.mKeyWordList.clear();
    else
      this.mKeyWordList = new ArrayList();
    // The saved copy is removed by its cache key instead of being saved again as an empty list.
    CacheForEverHelper.remove("keywords_history_searchkey");
  }

  public int findKeyWord(SearchKey searchKey)
  {
    int i = this.mKeyWordList.size();
    for (int j = 0; j < i; j++)
    {
      if (((SearchKey)this.mKeyWordList.get(j)).isSame(searchKey))
        return j;
    }
    return -1;
  }

  public List getKeywordHistoryListV2()
  {
    // Returns the history list itself, so callers see later changes and can change the history
    // directly.
    return this.mKeyWordList;
  }

  public void notifyListeners(List list)
  {
    // HashSet iteration gives no fixed order of notification, and a listener added twice is stored
    // only once.
    for (Object listener : this.mListenerSet)
    {
      ((KeyWordHandleListener)listener).onKeyWordListChanged(list);
    }
  }

  public void postInit()
  {
    // Loading is handed to CacheForEverHelper.runAsync instead of running on the caller's thread.
    CacheForEverHelper.runAsync(this.mKeyListGenerator);
  }

  public void removeKey(SearchKey searchKey)
  {
    if ((searchKey == null) || (this.mKeyWordList == null) || (this.mKeyWordList.isEmpty()))
      return;
    // Presence and removal both go by isSame.
    int j = findKeyWord(searchKey);
    if (j < 0)
      return;
    this.mKeyWordList.remove(j);
    CacheForEverHelper.saveKeyWordList(this.mKeyWordList);
  }

  public void removeKeywordHandleListener(KeyWordHandleListener listener)
  {
    this.mListenerSet.remove(listener);
  }
}
