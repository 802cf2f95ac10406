/*
 * Asks the message model for a summary result and passes any successful result to the attached
 * message view through showSummaryChange. Nothing is requested when no view is attached.
 */
package com.mirobex.mqttsmart.mvp.presenter;

import android.content.Context;

import com.mirobex.mqttsmart.bean.results.NewInterFaceResult;
import com.mirobex.mqttsmart.mvp.base.BaseMvpPresenter;
import com.mirobex.mqttsmart.mvp.model.MessageModel;
import com.mirobex.mqttsmart.mvp.view.MessageView;
import com.mirobex.mqttsmart.rx.RxCallBack;

public class MessagePresenter extends BaseMvpPresenter<MessageView> {
    private MessageModel messageModel;
    /**
     * Captured when getSummary starts, so the callback updates the view that was attached at
     * request time.
     */
    private MessageView messageView;
    public MessagePresenter(MessageModel messageModel) {
        this.messageModel = messageModel;
    }

    public void getNewData() {
    }

    public void getSummary(final Context context) {
        if (getMvpView() != null) {
            messageView = getMvpView();

            messageModel.getSummary(context, new RxCallBack<NewInterFaceResult>() {
                @Override
                public void onSuccess(NewInterFaceResult rs) {
                    messageView.showSummaryChange(rs);
                }

                @Override
                public void onFailed(int code, String json) {

                }
            });
        }
    }
}
