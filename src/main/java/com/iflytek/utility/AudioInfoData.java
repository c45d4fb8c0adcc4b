/*
 * Serializable wrapper around a list of audio entries. hasData returns false both for a null list
 * and for an empty one.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.List;

public class AudioInfoData
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private List mAudioList;

  public void setList(List audioList)
  {
    this.mAudioList = audioList;
  }

  public List getList()
  {
    return this.mAudioList;
  }

  public boolean hasData()
  {
    return (this.mAudioList != null) && (this.mAudioList.size() > 0);
  }
}
