/*
 * Callbacks a presenter uses on the message center screen to show or fail a page of detail items,
 * toggle the progress and empty views, show month titles and order lists, and report logins from
 * another place. Paging methods take length and endIndex values, and showProgress takes a start
 * index.
 */
package com.mirobex.mqttsmart.mvp.view;

import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.OfflineBean;
import com.mirobex.mqttsmart.bean.results.RecentlyBean;
import com.mirobex.mqttsmart.mvp.base.BaseMvpView;

import java.util.List;

public interface MsgCenterView extends BaseMvpView {

    void showDataList(List<MsgCenterDeatilsBean> dataList, String str_title, int length, int endIndex);

    void hideProgress();

    void loginOtherPalce(OfflineBean bean);

    void showMonthTitle(String str_year, String str_month, String str_day);

    void showDataListFailed(int length, int endIndex);

    void showNoData();

    void hideNoData();

    void showTempList(RecentlyBean tempList, int length, int endIndex);

    void showOrderList(List<String> orderTitleTempList, List<String> orderTimeTempList, List<String> deviceTypeTempList, boolean b);

    void showProgress(int startIndex);
}
