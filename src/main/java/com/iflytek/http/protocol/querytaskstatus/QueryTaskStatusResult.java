/*
 * Collects the status of background tasks, together with a flag that tells the caller whether to
 * stop querying.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryTaskStatusResult extends BaseResult
{
    private String mStop;
    /**
     * Holds TaskItem entries in the order addTaskItem receives them.
     */
    private List mTaskList;

    public QueryTaskStatusResult()
    {
        mTaskList = new ArrayList();
    }

    public String getStop()
    {
        return mStop;
    }

    public void setStop(String s)
    {
        mStop = s;
    }

    public void addTaskItem(TaskItem taskitem)
    {
        mTaskList.add(taskitem);
    }

    public List getTaskList()
    {
        return mTaskList;
    }

    public boolean isStopQuery()
    {
        // Only the exact string "1" means stop; null or any other value gives false.
        return "1".equals(mStop);
    }

    /** The status of one background task. */
    public static class TaskItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mTaskId;
        public String mStatus;
    }
}
