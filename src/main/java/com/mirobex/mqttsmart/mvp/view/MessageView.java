/*
 * Callback through which a presenter passes a NewInterFaceResult summary to the screen.
 */
package com.mirobex.mqttsmart.mvp.view;

import com.mirobex.mqttsmart.bean.results.NewInterFaceResult;
import com.mirobex.mqttsmart.mvp.base.BaseMvpView;

public interface MessageView extends BaseMvpView {
    void showSummaryChange(NewInterFaceResult result);

}
