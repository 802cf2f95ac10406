/*
 * Callback through which a presenter passes a list of InfoWholeBean items to the screen.
 */
package com.mirobex.mqttsmart.mvp.view;

import com.mirobex.mqttsmart.bean.results.InfoWholeBean;
import com.mirobex.mqttsmart.mvp.base.BaseMvpView;

import java.util.List;

public interface InformationView extends BaseMvpView {
    void showList(List<InfoWholeBean> list);
}
