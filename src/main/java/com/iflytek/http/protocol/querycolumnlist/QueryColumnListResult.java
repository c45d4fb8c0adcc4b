/*
 * Holds one page of column records and checks each record's service window, which comes from start
 * and end strings in "yyyy-MM-dd HH:mm:ss" form. Callers grow the list with addList.
 * updateDataList walks the list, asks checkIsResultInTime about each entry, and can drop the
 * expired ones while it iterates.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class QueryColumnListResult extends BasePageResult
{
    private static final long serialVersionUID = -1503409631214342041L;
    
    /**
     * This raw list stays null until addList first receives a non-null list. Both null and empty
     * count as empty, and updateDataList reads every element as a Column.
     */
    public ArrayList cols;
    
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
    
    public int size()
    {
        return cols != null ? cols.size() : 0;
    }
    
    /**
     * A null argument is ignored, and entries are appended with no duplicate check.
     */
    public void addList(ArrayList list)
    {
        if (list != null)
        {
            if (cols == null)
            {
                cols = new ArrayList();
            }
            cols.addAll(list);
        }
    }
    
    public boolean isEmpty()
    {
        return cols == null || cols.isEmpty();
    }
    
    /**
     * 检查数据是否在服务期内
     * @param needFilter
     */
    public boolean updateDataList(boolean needFilter)
    {
        boolean hasTimeOutCol = false;
        
        if (this.cols != null && !this.cols.isEmpty())
        {
            // Removing through the iterator, not through cols.remove, keeps the loop from failing
            // with ConcurrentModificationException.
            Iterator<Column> iterator = this.cols.iterator();
            
            while (iterator.hasNext())
            {
                Column column = iterator.next();
                
                if (!checkIsResultInTime(column))
                {
                    // The flag is set even when needFilter is false, so a caller can find out that
                    // something expired without changing the list.
                    hasTimeOutCol = true;
                    if (needFilter)
                    {
                        iterator.remove();
                    }
                }
            }
        }
        
        return hasTimeOutCol;
    }
    
    private boolean checkIsResultInTime(Column column)
    {
        // 只有起止时间都有效且当前时间在其间才算在服务期内
        if (!StringUtils.isEmpty((CharSequence) column.starttime) && !StringUtils.isEmpty((CharSequence) column.endtime))
        {
            Date curDate = new Date();
            // A new formatter is built on each call, so no formatter state is shared between
            // calls.
            SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
                    Locale.getDefault());
            
            Date startTime;
            Date endTime;
            try
            {
                startTime = sdf.parse(column.starttime);
                endTime = sdf.parse(column.endtime);
                
                long curTime = curDate.getTime();
                
                // Both bounds are inclusive: with an end of 20:00:00 on the current day, a current
                // time of exactly 20:00:00 still counts as in service.
                if (curTime >= startTime.getTime()
                        && curTime <= endTime.getTime())
                {
                    return true;
                }
            }
            catch (ParseException e)
            {
                // An unparseable time falls through to false, so the column counts as expired and
                // is removed when filtering.
                e.printStackTrace();
            }
            
        }
        
        return false;
    }
    
}
