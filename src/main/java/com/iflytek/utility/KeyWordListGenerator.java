/*
 * Runnable that loads the saved search history into the shared KeyWordHistory and then notifies
 * its listeners.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;

import java.util.ArrayList;

/**
 * Loads the saved search history into KeyWordHistory and tells its listeners.
 */
public class KeyWordListGenerator implements Runnable
{
  private final KeyWordHistory mHistory;

  public KeyWordListGenerator(KeyWordHistory history)
  {
    this.mHistory = history;
  }

  @Override
  public void run()
  {
    Object saved = CacheForEverHelper.get("keywords_history_searchkey");
    // Only an ArrayList is taken, and it is copied, so later edits leave the cached object alone.
    if (saved instanceof ArrayList)
      this.mHistory.mKeyWordList = new ArrayList((ArrayList)saved);
    // Listeners are notified even when nothing was saved, with whatever list the history already
    // held.
    this.mHistory.notifyListeners(this.mHistory.mKeyWordList);
  }
}
