/*
 * Activity base whose content is an ItemSeletActivityView, filled from the subclass's item labels
 * and initial selected position, with this activity as its callback. backAcitity finishes, and
 * subContent does nothing unless overridden.
 */
package com.mirobex.mqttsmart.mk;

import android.view.View;

import com.mirobex.mqttsmart.mk.view.IItemSeletActivityView;
import com.mirobex.mqttsmart.mk.view.ItemSeletActivityView;

/**
 * Activity selection column
 */
public abstract class ItemSeletActivity extends AbsBaseActivity implements IItemSeletActivityView.IItemSeletActivityViewCallBack {




    protected IItemSeletActivityView view;

    @Override
    protected View initActivity() {
        // The field is assigned only here, so it stays null until AbsBaseActivity.onCreate has
        // called initActivity.
        view =new ItemSeletActivityView(this);
        view.setSelectId(initSelectPosition());
        view.setSelectData(initItemData());
        view.setIItemSeletActivityViewCallBack(this);
        return (View) view;
    }

    protected abstract String[] initItemData();

    protected abstract int initSelectPosition();

    @Override
    public void backAcitity() {
        finish();

    }

    @Override
    public void subContent() {


    }
}
