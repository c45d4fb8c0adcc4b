package com.iflytek.callshow.app.chooseCallShow.items;

import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.utils.CacheUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import in.srain.cube.request.JsonData;

import java.io.Serializable;

/**
 * One call-show theme of the resource list: its id, name, sign tag, thumbnail and zip paths on
 * the resource server, preview page and the type class that draws it.
 */
public class CallShowItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int resourceId;
    private String name;
    private String tag;
    private String surfacePath;
    private String path;
    private String preUrl;
    private String typeClazz;

    public CallShowItem(JsonData data) {
        resourceId = data.optInt("id", -1);
        name = data.optString("name");
        tag = data.optString("tag", ResourceTagType.NONE.getTag());
        surfacePath = data.optString("surfacePath");
        path = data.optString("path");
        preUrl = data.optString("preUrl");
        typeClazz = data.optString("typeClazz");
    }

    /** The same keys the constructor reads. */
    public JsonData toJsonData() {
        JsonData data = JsonData.newMap();
        data.put("id", resourceId);
        data.put("name", name);
        data.put("tag", tag);
        data.put("surfacePath", surfacePath);
        data.put("path", path);
        data.put("preUrl", preUrl);
        data.put("typeClazz", typeClazz);
        return data;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getSurfacePath() {
        return surfacePath;
    }

    public String getPath() {
        return path;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getTypeClazz() {
        return typeClazz;
    }

    /** Starts downloading the theme's zip from the resource server into its cache name. */
    public HttpHandler getDownloadTask(RequestCallBack callBack) {
        return new HttpUtils().download(Const.RES_SERVER_ADDRESS + path,
                CacheUtil.getFileDownloadCacheName(resourceId, path), callBack);
    }
}
