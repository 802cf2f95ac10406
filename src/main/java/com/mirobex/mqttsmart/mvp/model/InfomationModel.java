/*
 * Collects the details of each news summary by sending one InformationHelper.getData request per
 * summary. Each answer with a non-empty detail list is wrapped with that summary's creation time.
 * A counter counts every answer, empty ones too, and the callback fires once when the count
 * reaches the list size, with entries in answer order. Both fields are reset on each call, so
 * overlapping calls on one instance mix their results. A null or empty list never calls back.
 */
package com.mirobex.mqttsmart.mvp.model;

import com.mirobex.mqttsmart.bean.results.InfoWholeBean;
import com.mirobex.mqttsmart.bean.results.MessageDetails;
import com.mirobex.mqttsmart.bean.results.RsNewsSummary;
import com.mirobex.mqttsmart.mvp.helper.InformationHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.ArrayList;
import java.util.List;

public class InfomationModel {
    private List<InfoWholeBean> holeList;
    private int count=0;
    public void getNewsData(final List<RsNewsSummary> lists,final RxOnFinishListenner<List<InfoWholeBean>> callBack) {

        holeList=new ArrayList<>();
        count=0;
        if (lists!=null&&lists.size()>0){
            LogTools.print("lists.size="+lists.size());
            for (int i = 0; i < lists.size(); i++) {
                final RsNewsSummary rsNewsSummary = lists.get(i);
                InformationHelper.getData(lists.get(i).getId(), new RxOnFinishListenner<List<MessageDetails>>() {
                    @Override
                    public void onFinish(List<MessageDetails> messageDetailses) {

                        if (messageDetailses!=null&&messageDetailses.size()>0){
                            holeList.add(new InfoWholeBean(rsNewsSummary.getCreatetime(), messageDetailses));
                        }
                        count++;
                        LogTools.print("count="+count+"----lists.size()="+lists.size());
                        if(count==lists.size()){
                            LogTools.print("callBack.onFinish(holeList)");
                            callBack.onFinish(holeList);
                        }
                    }
                });
            }
        }else{
            LogTools.print("lists.size=null");
        }

    }
}
