package com.iflytek.ui.viewentity;

/**
 * An entry that the music selection list shows by its title.
 */
public interface SelectMusicAdapter$SelectAudioDataModel
{
  String getTitle();
}
