package com.iflytek.utility;

/**
 * An audio file found on the device: its display name and its path.
 */
public class AudioFileInfo
{
  public String name;
  public String path;
}
