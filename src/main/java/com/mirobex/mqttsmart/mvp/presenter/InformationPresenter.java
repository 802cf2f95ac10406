/*
 * Fetches news data for an information screen and hands it to a view or a caller. getNewData
 * passes a list of summaries to the model and shows the model's resulting list in the attached
 * view. getSummary posts an empty request to the news-summary endpoint, parses the JSON reply into
 * summaries and reports the outcome through a caller-supplied callback. getSummary does not need
 * an attached view.
 */
package com.mirobex.mqttsmart.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirobex.mqttsmart.bean.results.InfoWholeBean;
import com.mirobex.mqttsmart.bean.results.RsNewsSummary;
import com.mirobex.mqttsmart.mvp.base.BaseMvpPresenter;
import com.mirobex.mqttsmart.mvp.model.InfomationModel;
import com.mirobex.mqttsmart.mvp.view.InformationView;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxListCallBack;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.List;

public class InformationPresenter extends BaseMvpPresenter<InformationView> {
    private InfomationModel infomationModel;
    /**
     * Set in getNewData before the asynchronous call, so the listener shows results in the view
     * that was attached when the request started.
     */
    private InformationView informationView;
    public InformationPresenter(InfomationModel infomationModel) {
        this.infomationModel = infomationModel;
    }

    public void getNewData(List<RsNewsSummary> firstRsNewsSummaries) {
        // With no view attached, no request is made at all.
        if(getMvpView() != null){
            informationView = getMvpView();

            infomationModel.getNewsData(firstRsNewsSummaries, new RxOnFinishListenner<List<InfoWholeBean>>() {
                @Override
                public void onFinish(List<InfoWholeBean> infoWholeBeen) {
                    LogTools.print("InformationPresenter-getNewsData-infoWholeBeen.size="+infoWholeBeen.size());
                    informationView.showList(infoWholeBeen);
                }
            });

        }
    }

    public void getSummary(final Context context, final RxListCallBack<RsNewsSummary> callBack) {
        RxHelper.runPost(HttpConstants.MSG_NEWS_SUMMARY, "", new HttpCallBack() {
            @Override
            public void onFinish(JsonBean jsonBean) {
                LogTools.print("MessageModel==" + jsonBean.getJson());
                MyDBUtils.getDbUtils(context);
                final Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RsNewsSummary objects instead of generic maps.
                List<RsNewsSummary> list = gson.fromJson(jsonBean.getJson(), new TypeToken<List<RsNewsSummary>>() {
                }.getType());

                // A null result or an empty array is reported as a failure with code 0, so callers
                // only ever receive non-empty lists through onSuccess.
                if (list != null && list.size() > 0) {
                    callBack.onSuccess(list);
                } else {
                    LogTools.print("list size is 0");
                    callBack.onFailed(0,"new list size is 0");
                }
            }

            @Override
            public void onError(JsonBean jsonBean) {
                // Transport or server errors pass the response code and raw body straight through.
                callBack.onFailed(jsonBean.getCode(),jsonBean.getJson());
            }
        });

    }
}
