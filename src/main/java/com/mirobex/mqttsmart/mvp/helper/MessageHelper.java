/*
 * Stores the latest news summary JSON as the only DbNewsListString record. After 200 ms, it
 * records each summary's id and create time unless that exact pair is already stored.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.Context;
import android.os.Handler;

import com.mirobex.mqttsmart.bean.db.DbNewsListString;
import com.mirobex.mqttsmart.bean.results.RsNewsSummary;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.List;

public class MessageHelper {

    public static void saveNewSummaryList(Context context,String json,List<RsNewsSummary> dataList){
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        dbUtils.dropTable(DbNewsListString.class);
        dbUtils.save(new DbNewsListString(json));

        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. dataList is read when the task runs, not at call time.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                for (int i = 0; i < dataList.size(); i++) {
                    RsNewsSummary rsNewsSummary = dbUtils.findSingleBean(RsNewsSummary.class, "msgId", dataList.get(i).getId(), "createtime", dataList.get(i).getCreatetime());
                    if (rsNewsSummary == null){
                        dbUtils.save(new RsNewsSummary(dataList.get(i).getId(), dataList.get(i).getCreatetime()));
                    }
                }
            }
        }, 200);
    }

}
