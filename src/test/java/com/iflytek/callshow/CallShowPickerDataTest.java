package com.iflytek.callshow;

import static com.iflytek.callshow.CallShowTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.callshow.app.chooseCallShow.items.CallShowDataModel;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The theme picker's data: pages of the resource list behind the phone's normal call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallShowPickerDataTest {

    static final String RESOURCE_LIST = "/callshow/resource/getResourceList/";
    static final int THEMES = 11;

    private CallShowTestServer server;
    private int refreshes;
    private boolean lastRefreshHadData;
    private int loadMores;

    private final CallShowDataModel.UpdateListener listener = new CallShowDataModel.UpdateListener() {
        @Override
        public void onStartRefresh() {
        }

        @Override
        public void onFinishRefresh(boolean hasData) {
            refreshes++;
            lastRefreshHadData = hasData;
        }

        @Override
        public void onFinishLoadMore(boolean isOutDate) {
            loadMores++;
        }
    };

    /** Themes 101..111, pageSize at a time, pages counted from 1. */
    static String page(String query) {
        int pageNo = intParam(query, "pageNo");
        int pageSize = intParam(query, "pageSize");
        StringBuilder data = new StringBuilder();
        for (int id = 101 + (pageNo - 1) * pageSize; id < 101 + pageNo * pageSize && id <= 100 + THEMES; id++) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"name\":\"主题")
                    .append(id).append("\",\"tag\":\"hot\",\"surfacePath\":\"thumb/").append(id)
                    .append(".png\",\"path\":\"theme/").append(id).append(".zip\",\"typeClazz\":\"a.B\"}");
        }
        return "{\"retCode\":\"0000\",\"total\":" + THEMES + ",\"data\":[" + data + "]}";
    }

    static int intParam(String query, String name) {
        Matcher m = Pattern.compile("(?:^|[&?])" + name + "=(\\d+)").matcher(query);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Before
    public void setUp() throws Exception {
        server = new CallShowTestServer().answer(RESOURCE_LIST, CallShowPickerDataTest::page).start();
        CallShowApplication.getInstance().initApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void themesComeInPagesAfterTheNormalCallScreen() throws Exception {
        CallShowDataModel model = new CallShowDataModel(9, 1, listener);
        model.refresh();
        assertTrue(await(() -> refreshes == 1));
        assertTrue(lastRefreshHadData);

        List<CallShowItem> items = model.getListPageInfo().getDataList();
        assertEquals(10, items.size());
        assertEquals(-1, items.get(0).getResourceId());
        assertEquals(101, items.get(1).getResourceId());
        assertEquals("主题101", items.get(1).getName());
        assertEquals("theme/101.zip", items.get(1).getPath());
        assertTrue(model.hasMore());

        model.loadMore();
        assertTrue(await(() -> loadMores == 1));
        assertEquals(12, items.size());
        assertEquals(111, items.get(11).getResourceId());
        assertFalse(model.hasMore());
        List<String> pages = new ArrayList<>();
        for (String request : server.requests) {
            if (request.startsWith(RESOURCE_LIST)) {
                pages.add(request);
            }
        }
        assertEquals(2, pages.size());
        assertEquals(1, intParam(pages.get(0), "pageNo"));
        assertEquals(2, intParam(pages.get(1), "pageNo"));
        assertEquals(9, intParam(pages.get(1), "pageSize"));
    }

    @Test
    public void withoutTheServerTheLastFirstPageShows() throws Exception {
        CallShowDataModel offline = new CallShowDataModel(9, 1, listener);
        server.stop();
        offline.refresh();
        assertTrue(await(() -> refreshes == 1));
        assertEquals(0, offline.getListPageInfo().getListLength());

        server = new CallShowTestServer().answer(RESOURCE_LIST, CallShowPickerDataTest::page).start();
        new CallShowDataModel(9, 1, listener).refresh();
        assertTrue(await(() -> refreshes == 2));

        server.stop();
        server = new CallShowTestServer().answer(RESOURCE_LIST, "{\"retCode\":\"9999\"}").start();
        CallShowDataModel failing = new CallShowDataModel(9, 1, listener);
        failing.refresh();
        assertTrue(await(() -> refreshes == 3));
        assertTrue(lastRefreshHadData);
        assertEquals(10, failing.getListPageInfo().getListLength());
        assertEquals(109, failing.getListPageInfo().getItem(9).getResourceId());
    }
}
