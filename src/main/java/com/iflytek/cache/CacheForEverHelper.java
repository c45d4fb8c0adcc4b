package com.iflytek.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps objects for good: each key is serialized to its own file under the app's files folder,
 * with a copy in memory. Slow work runs in order on one worker thread.
 */
public class CacheForEverHelper
{
  private static final String DIR_NAME = "cache_forever";
  private static final String KEY_KEYWORD_HISTORY = "keywords_history_searchkey";
  private static final HashMap sMemory = new HashMap();
  private static File sDir;
  private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory()
  {
    @Override
    public Thread newThread(Runnable r)
    {
      Thread thread = new Thread(r, "CacheForEver");
      thread.setDaemon(true);
      return thread;
    }
  });

  public static synchronized void init(Context context)
  {
    sDir = new File(context.getFilesDir(), DIR_NAME);
    sDir.mkdirs();
    sMemory.clear();
  }

  /**
   * Runs the task on the worker; false when the worker cannot take it.
   */
  public static boolean runAsync(Runnable task)
  {
    try
    {
      sWorker.execute(task);
      return true;
    }
    catch (RejectedExecutionException e)
    {
      return false;
    }
  }

  /**
   * The object kept under key, or null.
   */
  public static synchronized Object get(String key)
  {
    if (sMemory.containsKey(key))
      return sMemory.get(key);
    File file = fileOf(key);
    if (file == null || !file.isFile())
      return null;
    Object value = null;
    ObjectInputStream in = null;
    try
    {
      in = new ObjectInputStream(new FileInputStream(file));
      value = in.readObject();
      sMemory.put(key, value);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      close(in);
    }
    return value;
  }

  public static synchronized void remove(String key)
  {
    sMemory.remove(key);
    File file = fileOf(key);
    if (file != null)
      file.delete();
  }

  public static void saveKeyWordList(List list)
  {
    // a copy, so later changes to the live list do not reach the cache
    put(KEY_KEYWORD_HISTORY, new ArrayList(list));
  }

  private static synchronized void put(String key, Serializable value)
  {
    sMemory.put(key, value);
    File file = fileOf(key);
    if (file == null)
      return;
    ObjectOutputStream out = null;
    try
    {
      out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(value);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      file.delete();
    }
    finally
    {
      close(out);
    }
  }

  private static File fileOf(String key)
  {
    return sDir == null ? null : new File(sDir, key);
  }

  private static void close(java.io.Closeable closeable)
  {
    if (closeable == null)
      return;
    try
    {
      closeable.close();
    }
    catch (Exception e)
    {
    }
  }
}
