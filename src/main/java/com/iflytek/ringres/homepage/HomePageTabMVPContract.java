/*
 * Pairs a tab view that receives column resources with event-name strings, and a presenter that
 * queries a menu and handles clicks toward category, album, search and voice search.
 */
package com.iflytek.ringres.homepage;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.view.BaseMVPContract;

import java.util.List;

public class HomePageTabMVPContract
{

    public interface HomePageTabView extends BaseMVPContract.BaseView
    {

        void refreshTabList(List<ColRes> colResList, List<String> statsEventNames);
    }

    public interface HomePageTabPresenter
    {

        void queryMvMenu();

        void onClickGotoCategory();

        void onClickGotoRingAlbum();

        void onClickGotoSearch();

        void onClickGotoVoiceSearch();
    }

}
