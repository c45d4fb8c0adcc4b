package com.iflytek.cache;

import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import android.content.Context;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryringwithlink.UserLikedAuthors;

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
 * Keeps objects for good (or for a number of days): each key is serialized to its own file under
 * the app's files folder, with a copy in memory. Slow work runs in order on one worker thread, so
 * a task handed to runAsync after init runs after every task handed in before it.
 */
public class CacheForEverHelper
{
  private static final String DIR_NAME = "cache_forever";
  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  private static final String KEY_KEYWORD_HISTORY = "keywords_history_searchkey";
  private static final String KEY_MAC_ADDR = "key_mac_addr";
  private static final String KEY_LAST_TIME = "key_last_time";
  private static final String KEY_EVENT_DATA = "key_event_data";
  private static final String KEY_KEYWORDS = "key_keywords";
  private static final String KEY_HOME_COLRES = "key_home_colres";
  private static final String KEY_RECORD_WORK_NAME_INDEX = "key_record_work_name_index";
  private static final String KEY_BAIDU_USERINFO = "key_baidu_userinfo";
  private static final String KEY_QUERY_CONFIGS = "key_query_configs";
  private static final String KEY_APP_LIST = "key_app_list";
  private static final String KEY_APP_LIST_TIME = "key_app_list_refresh_time";
  private static final String KEY_RECOMMEND_RES = "key_recommend_colorring_res";

  private static final HashMap sMemory = new HashMap();
  /** The entry last put for each key (removed keys are absent); a write of an older one is skipped. */
  private static final HashMap sLatest = new HashMap();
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

  /** What one key holds: the object and when it stops being valid (0 for never). */
  static class Entry implements Serializable
  {
    private static final long serialVersionUID = 1L;

    final Object value;
    final long expireTime;

    Entry(Object value, long expireTime)
    {
      this.value = value;
      this.expireTime = expireTime;
    }

    boolean isExpired()
    {
      return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }
  }

  /** The event statistics list kept under "key_event_data". */
  public static class EvtDataListHelper implements Serializable
  {
    private static final long serialVersionUID = 1L;

    public ArrayList mList;

    public EvtDataListHelper(ArrayList list)
    {
      this.mList = list;
    }
  }

  /** The push messages still shown, kept under "key_notification". */
  public static class ArrayListPushHelper implements Serializable
  {
    private static final long serialVersionUID = 1L;

    public ArrayList mList;

    public ArrayListPushHelper(ArrayList list)
    {
      this.mList = list;
    }
  }

  /** Per voice changer, how many recordings were named after it. */
  public static class RecordWorkNameIndexData implements Serializable
  {
    private static final long serialVersionUID = 1L;

    public List list;
  }

  /**
   * Points the cache at the app's files folder, as at the start of a run: what is kept is read
   * from disk again.
   */
  public static synchronized void init(Context context)
  {
    sDir = new File(context.getFilesDir(), DIR_NAME);
    sDir.mkdirs();
    sMemory.clear();
  }

  /**
   * Runs task on the main thread after what runs there now, the cache set up first (with the
   * app's files folder) when nothing has set it up yet.
   */
  public static void runWhenReady(Runnable task)
  {
    synchronized (CacheForEverHelper.class)
    {
      if (sDir == null)
        init(com.iflytek.ui.MyApplication.getInstance());
    }
    new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
  }

  /**
   * Runs the task on the worker; false when the worker cannot take it (the caller then runs it
   * itself).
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
   * The object kept under key, or null when there is none or its days have run out.
   */
  public static synchronized Object get(String key)
  {
    Entry entry = (Entry) sMemory.get(key);
    if (entry == null)
    {
      entry = read(key);
      if (entry != null)
        sMemory.put(key, entry);
    }
    if (entry == null)
      return null;
    if (entry.isExpired())
    {
      remove(key);
      return null;
    }
    return entry.value;
  }

  /**
   * Keeps value under key for the given number of days (-1 or 0: for good), written to disk at
   * once.
   */
  public static void put(String key, Object value, int days)
  {
    put(key, value, days, true);
  }

  /**
   * Keeps value under key for the given number of days (-1 or 0: for good). It is readable at once;
   * with sync false the file is written on the worker thread.
   */
  public static void put(final String key, Object value, int days, boolean sync)
  {
    if (key == null)
      return;
    if (value == null)
    {
      remove(key);
      return;
    }
    long expireTime = days > 0 ? System.currentTimeMillis() + days * DAY_MILLIS : 0;
    final Entry entry = new Entry(value, expireTime);
    synchronized (CacheForEverHelper.class)
    {
      sMemory.put(key, entry);
      sLatest.put(key, entry);
    }
    if (sync || !runAsync(new Runnable()
    {
      @Override
      public void run()
      {
        write(key, entry);
      }
    }))
    {
      write(key, entry);
    }
  }

  public static synchronized void remove(String key)
  {
    sMemory.remove(key);
    sLatest.remove(key);
    File file = fileOf(key);
    if (file != null)
      file.delete();
  }

  public static void saveKeyWordList(List list)
  {
    // a copy, so later changes to the live list do not reach the cache
    put(KEY_KEYWORD_HISTORY, new ArrayList(list), -1);
  }

  public static void saveMacAddress(String macAddress)
  {
    put(KEY_MAC_ADDR, macAddress, -1);
  }

  /**
   * The time saved at the previous call (0 the first time); the current time is saved for the
   * next one.
   */
  public static long getLastTime()
  {
    Object saved = get(KEY_LAST_TIME);
    put(KEY_LAST_TIME, Long.valueOf(System.currentTimeMillis()), -1);
    return saved instanceof Long ? ((Long) saved).longValue() : 0L;
  }

  public static int getCount(String userId)
  {
    Object saved = get(countKey(userId));
    return saved instanceof Integer ? ((Integer) saved).intValue() : 0;
  }

  public static void saveCount(String userId, int count)
  {
    put(countKey(userId), Integer.valueOf(count), -1);
  }

  public static ArrayList getEventDataList()
  {
    Object saved = get(KEY_EVENT_DATA);
    return saved instanceof EvtDataListHelper ? ((EvtDataListHelper) saved).mList : null;
  }

  public static QueryKeywordsResult getKeyWordsResult()
  {
    Object saved = get(KEY_KEYWORDS);
    return saved instanceof QueryKeywordsResult ? (QueryKeywordsResult) saved : null;
  }

  public static void saveKeywords(QueryKeywordsResult result)
  {
    put(KEY_KEYWORDS, result, -1);
  }

  /** The last answer with rings for a search keyword, shown when the search fails or finds nothing; kept 7 days. */
  public static SearchRingResult getSearchResult(String keyword)
  {
    Object saved = keyword == null ? null : get("search_result_" + keyword.trim().toLowerCase());
    return saved instanceof SearchRingResult ? (SearchRingResult) saved : null;
  }

  public static void saveSearchResult(String keyword, SearchRingResult result)
  {
    if (keyword != null && result != null)
      put("search_result_" + keyword.trim().toLowerCase(), result, 7);
  }

  /** The search tips (voice search hot words and hints) as last loaded. */
  public static SearchTipResult getSearchTipResult()
  {
    Object saved = get("key_search_tips");
    return saved instanceof SearchTipResult ? (SearchTipResult) saved : null;
  }

  public static void saveSearchTipResult(SearchTipResult result)
  {
    put("key_search_tips", result, -1);
  }

  /** The colour rings recommended to the user (the shake suggestion's pool); an empty one when none came yet. */
  public static QueryColumnResResult getRecommendResult()
  {
    Object saved = get(KEY_RECOMMEND_RES);
    return saved instanceof QueryColumnResResult ? (QueryColumnResResult) saved : new QueryColumnResResult();
  }

  public static void saveRecommendResult(QueryColumnResResult result)
  {
    put(KEY_RECOMMEND_RES, result, -1);
  }

  /** The ring suits last loaded (the suits page shows them before asking again). */
  public static GetMoreSuitResult getMoreSuitResult()
  {
    Object saved = get("key_more_suit");
    return saved instanceof GetMoreSuitResult ? (GetMoreSuitResult) saved : null;
  }

  /** The albums and activities list last loaded. */
  public static QueryHomeResResult loadKuRingResult()
  {
    Object saved = get("key_kuring_tab");
    return saved instanceof QueryHomeResResult ? (QueryHomeResResult) saved : null;
  }

  public static void saveKuRingResult(QueryHomeResResult result)
  {
    put("key_kuring_tab", result, -1);
  }

  /** The home page's column list saved under "key_home_colres". */
  public static QueryColResResult getColRes()
  {
    Object saved = get(KEY_HOME_COLRES);
    return saved instanceof QueryColResResult ? (QueryColResResult) saved : null;
  }

  public static RecordWorkNameIndexData getRecordWorkNameIndexData()
  {
    Object saved = get(KEY_RECORD_WORK_NAME_INDEX);
    return saved instanceof RecordWorkNameIndexData ? (RecordWorkNameIndexData) saved : null;
  }

  public static void saveRecordWorkNameIndexData(RecordWorkNameIndexData data)
  {
    put(KEY_RECORD_WORK_NAME_INDEX, data, -1);
  }

  /** The save counter of one text-to-speech template and sample, or null. */
  public static String getWorkIndex(String templateId, String sampleId)
  {
    Object saved = get(workIndexKey(templateId, sampleId));
    return saved instanceof String ? (String) saved : null;
  }

  public static void putWorkIndex(String templateId, String sampleId, String index)
  {
    put(workIndexKey(templateId, sampleId), index, -1);
  }

  /** The square of asks as last loaded (seek ring). */
  public static QueryAskRingListResult getAskRingCache()
  {
    Object saved = get("key_askring_square");
    return saved instanceof QueryAskRingListResult ? (QueryAskRingListResult) saved : null;
  }

  public static void saveAskRingCache(QueryAskRingListResult result)
  {
    put("key_askring_square", result, -1);
  }

  /** The user's asks and answered asks as last loaded (seek ring "about me"). */
  public static SeekRingAboutMeResult getSeekRingAboutMeResult(String userId)
  {
    Object saved = get(String.format("key_askring_aboutme_%s", userId));
    return saved instanceof SeekRingAboutMeResult ? (SeekRingAboutMeResult) saved : null;
  }

  public static void saveSeekRingAboutMeResult(String userId, SeekRingAboutMeResult result)
  {
    put(String.format("key_askring_aboutme_%s", userId), result, -1);
  }

  /** The recommended apps last answered by the server, or null. */
  public static QueryAppListResult loadAppList()
  {
    Object saved = get(KEY_APP_LIST);
    return saved instanceof QueryAppListResult ? (QueryAppListResult) saved : null;
  }

  public static void saveAppList(QueryAppListResult result)
  {
    put(KEY_APP_LIST, result, -1);
  }

  /** When the recommended apps were last fetched (BaseBLIViewEntity.formatRefreshTime). */
  public static void saveRefreshTime(String time)
  {
    put(KEY_APP_LIST_TIME, time, -1);
  }

  /** The push service's ids for this device, saved under "key_baidu_userinfo" when push binds. */
  public static BaiduUserInfo getBaiduUserInfo()
  {
    Object saved = get(KEY_BAIDU_USERINFO);
    return saved instanceof BaiduUserInfo ? (BaiduUserInfo) saved : null;
  }

  public static void saveBaiduUserInfo(BaiduUserInfo info)
  {
    put(KEY_BAIDU_USERINFO, info, -1);
  }

  /** The client settings last answered by the server, or null. */
  public static QueryConfigsResult getQueryConfigs()
  {
    Object saved = get(KEY_QUERY_CONFIGS);
    return saved instanceof QueryConfigsResult ? (QueryConfigsResult) saved : null;
  }

  public static void saveQueryConfigs(QueryConfigsResult result)
  {
    put(KEY_QUERY_CONFIGS, result, -1);
  }

  public static UserLikedAuthors getUserLikedAuthors(String userId)
  {
    Object saved = get(String.format("key_liked_authors_%s", userId));
    return saved instanceof UserLikedAuthors ? (UserLikedAuthors) saved : null;
  }

  public static void saveUserLikedAuthors(String userId, UserLikedAuthors authors)
  {
    put(String.format("key_liked_authors_%s", userId), authors, -1);
  }

  /** Keeps a ring show being released, so that its release can be retried after a restart. */
  public static void saveRingShowReleaseItem(RingShowReleaseItem item)
  {
    put(String.format("key_ringshow_release_%s", item.id), item, -1);
  }

  // area: manager: the ring manager's lists (RingWorksResult) and their refresh times, per user
  // (downloads, works, likes) or per phone number (colour rings)

  public static void saveDownloadResult(String userId, RingWorksResult result)
  {
    put(String.format("key_user_download_result_%s", userId), result, -1);
  }

  public static void saveDownloadTime(String userId, String time)
  {
    put(String.format("key_user_download_time_%s", userId), time, -1);
  }

  public static RingWorksResult getMakeResult(String userId)
  {
    Object saved = get(String.format("key_user_make_result_%s", userId));
    return saved instanceof RingWorksResult ? (RingWorksResult) saved : null;
  }

  public static void saveMakeResult(String userId, RingWorksResult result)
  {
    put(String.format("key_user_make_result_%s", userId), result, -1);
  }

  public static String getMakeTime(String userId)
  {
    return (String) get(String.format("key_user_make_time_%s", userId));
  }

  public static void saveMakeTime(String userId, String time)
  {
    put(String.format("key_user_make_time_%s", userId), time, -1);
  }

  public static void saveCRResult(String caller, RingWorksResult result)
  {
    put(String.format("key_user_cr_result_%s", caller), result, -1);
  }

  public static void saveCRTime(String caller, String time)
  {
    put(String.format("key_user_cr_time_%s", caller), time, -1);
  }

  public static void clearCRResult(String caller)
  {
    remove(String.format("key_user_cr_result_%s", caller));
    remove(String.format("key_user_cr_time_%s", caller));
  }

  public static RingWorksResult getLoveResult(String userId)
  {
    Object saved = get(String.format("key_user_love_result_%s", userId));
    return saved instanceof RingWorksResult ? (RingWorksResult) saved : null;
  }

  public static void saveLoveResult(String userId, RingWorksResult result)
  {
    put(String.format("key_user_love_result_%s", userId), result, -1);
  }

  public static String getLoveTime(String userId)
  {
    return (String) get(String.format("key_user_love_time_%s", userId));
  }

  public static void saveLoveTime(String userId, String time)
  {
    put(String.format("key_user_love_time_%s", userId), time, -1);
  }

  private static String countKey(String userId)
  {
    return String.format("key_count_%s", userId);
  }

  private static String workIndexKey(String templateId, String sampleId)
  {
    return String.format("key_tts_work_index_%s_%s", templateId, sampleId);
  }

  private static Entry read(String key)
  {
    File file = fileOf(key);
    if (file == null || !file.isFile())
      return null;
    FileInputStream fis = null;
    ObjectInputStream in = null;
    try
    {
      fis = new FileInputStream(file);
      in = new ObjectInputStream(fis);
      Object value = in.readObject();
      return value instanceof Entry ? (Entry) value : null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      close(in);
      close(fis);
    }
  }

  private static synchronized void write(String key, Entry entry)
  {
    // a newer value may have replaced this one (or the key been removed) before the worker got here
    if (sLatest.get(key) != entry)
      return;
    File file = fileOf(key);
    if (file == null)
      return;
    ObjectOutputStream out = null;
    try
    {
      out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(entry);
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
