/*
 * Stores an XmlConvertible's XML when run. run calls saveTask and prints any exception instead of
 * passing it on. saveTask first writes the XML into the SharedPreferences file named mFileName
 * under the key "config". It then writes the same XML either to the app's private file of that
 * name or, when mIsExternDisk is set, to mFileName used as a file path.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * Runnable that stores an XmlConvertible's XML both in SharedPreferences and in a file named
 * mFileName.
 */
public final class AsyncWriterThreadPoll$WriterTask
  implements Serializable, Runnable
{
  private static final long serialVersionUID = 1L;
  public final String mFileName;
  public final boolean mIsExternDisk;
  public final int mID;
  public final XmlConvertible mXmlWriter;

  public AsyncWriterThreadPoll$WriterTask(int id, boolean isExternDisk, String fileName, XmlConvertible xmlWriter)
  {
    this.mID = id;
    this.mIsExternDisk = isExternDisk;
    this.mFileName = fileName;
    this.mXmlWriter = xmlWriter;
  }

  @Override
  public final void run()
  {
    try
    {
      saveTask();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The preferences edit is committed before the null check, so a null XML still goes through the
   * preferences edit, but no file is written for it.
   */
  public final void saveTask()
    throws FileNotFoundException
  {
    String str = this.mXmlWriter.toXML();
    // Without an application instance nothing is written, and only an error naming mID is logged.
    Context context = MyApplication.getInstance();
    if (context == null)
    {
      LogUtil.e("IOAsyncThread", "保存失败, ID=" + this.mID);
      return;
    }
    SharedPreferences.Editor editor = context.getSharedPreferences(this.mFileName, 0).edit();
    editor.putString("config", str);
    editor.commit();
    if (str == null)
      return;
    FileOutputStream outputStream;
    // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name.
    if (!this.mIsExternDisk)
      outputStream = context.openFileOutput(this.mFileName, 0);
    else
      outputStream = new FileOutputStream(this.mFileName);
    FileUtil2.write(outputStream, str.getBytes());
    FileUtil2.close(outputStream);
  }
}
