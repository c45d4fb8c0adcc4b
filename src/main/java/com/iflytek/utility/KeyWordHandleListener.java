package com.iflytek.utility;

import java.util.List;

/**
 * Told when the search history list has been loaded.
 */
public interface KeyWordHandleListener
{
  void onKeyWordListChanged(List list);
}
