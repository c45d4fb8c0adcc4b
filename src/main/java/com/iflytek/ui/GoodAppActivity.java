/*
 * Runs the whole page from two callbacks. onCreate sets up the list, whose clicks come back to
 * this class, and queues the app-list request with this as listener. onVolleyResponse stores the
 * items in mApps and shows one name per item. onItemClick reads mApps at the tapped position.
 * Until an answer arrives the list has no adapter, so no tap can reach mApps.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.dialog.ConfirmClickListener;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.AppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * The 应用推荐 page that the settings page's "more" opens: all the apps the server recommends
 * (q_app_list, whose first four the settings page shows); a tap offers the app for download and
 * hands it to the download service, as the settings page's rows do.
 */
public class GoodAppActivity extends AnimationActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Holds AppItem objects in server order; the adapter's names are built from it in the same
     * order, so a list position is also its index here.
     */
    private List mApps = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_goodapp);
        ((ListView) findViewById(R.id.host_list)).setOnItemClickListener(this);
        RequestManager.addRequest(RequestFactory.createRequest(new AppListRequest(), this));
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        // A result of another type or a failed one only shows a toast; any list already on screen
        // stays as it was.
        if (!(result instanceof QueryAppListResult) || !result.requestSuccess()) {
            toast(R.string.network_exception_retry_later);
            return;
        }
        mApps = ((QueryAppListResult) result).getAppList();
        List<String> names = new ArrayList<String>();
        for (Object app : mApps) {
            names.add(((AppItem) app).mAppName);
        }
        ((ListView) findViewById(R.id.host_list)).setAdapter(new ArrayAdapter<String>(this, R.layout.textsearchitem, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position picks the matching item, since names and mApps were filled in one
        // pass.
        final AppItem item = (AppItem) mApps.get(position);
        ConfirmDialog dialog = new ConfirmDialog(this, item.mAppName, "是否确定下载？", false);
        dialog.setOnConfirmListener(new ConfirmClickListener() {
            // Only OK queues the download; the item is the final copy taken when the row was
            // tapped.
            public void onClickOk() {
                KuRingManagerService.addDownloadTask(GoodAppActivity.this, item);
                toast("该应用已加入下载队列");
            }

            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels by the fixed id 163 before super.onDestroy.
        RequestManager.cancelRequest(Integer.valueOf(163));
        super.onDestroy();
    }
}
