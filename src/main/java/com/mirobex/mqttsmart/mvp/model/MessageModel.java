/*
 * Fetches the news summary list and tells the caller whether it changed. The reply's raw JSON is
 * compared with the copy kept in the single DbNewsListString row. With no row yet, the JSON is
 * stored and treated as changed; otherwise any text difference counts as a change. In both changed
 * cases MessageHelper.saveNewSummaryList receives the new data.
 */
package com.mirobex.mqttsmart.mvp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirobex.mqttsmart.bean.db.DbNewsListString;
import com.mirobex.mqttsmart.bean.results.NewInterFaceResult;
import com.mirobex.mqttsmart.bean.results.RsNewsSummary;
import com.mirobex.mqttsmart.mvp.helper.MessageHelper;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.List;

public class MessageModel {
    public void getSummary(final Context context, final RxCallBack<NewInterFaceResult> callBack) {

        // The request is posted with an empty body.
        RxHelper.runPost(HttpConstants.MSG_NEWS_SUMMARY, "", new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                LogTools.print("MessageModel==" + bean.getJson());
                boolean isChange = true;
                MyDBUtils myDBUtils = MyDBUtils.getDbUtils(context);

                List<RsNewsSummary> list = new Gson().fromJson(bean.getJson(), new TypeToken<List<RsNewsSummary>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    DbNewsListString dbNewsListString = myDBUtils.findSingleBean(DbNewsListString.class);


                    if (dbNewsListString == null) {

                        myDBUtils.save(new DbNewsListString(bean.getJson()));
                        LogTools.print("first time here");
                        MessageHelper.saveNewSummaryList(context, bean.getJson(), list);
                    } else {
                        String json = dbNewsListString.getContent();
                        LogTools.print("json=" + json);
                        // The comparison is on the exact JSON text, so the same items in another
                        // order or with different spacing count as a change.
                        isChange = !bean.getJson().equals(json);

                        if (isChange) {
                            LogTools.print("isChange is ture");
                            MessageHelper.saveNewSummaryList(context, bean.getJson(), list);
                        }
                    }
                    callBack.onSuccess(new NewInterFaceResult(list, isChange));
                } else {
                    LogTools.print("list size is 0");
                    callBack.onFailed(0, "new list size is 0");
                }
            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(), bean.getJson());
            }
        });
    }

}
