/*
 * Contract between a list-picking screen and its controller: the view takes items, a title and
 * button text, and reports back, submit and item taps through its callback.
 */
package com.mirobex.mqttsmart.mk.view;

/** A page that lets the user pick one entry of a list. */
public interface IItemSeletActivityView {

    interface IItemSeletActivityViewCallBack {
        void backAcitity();

        void subContent();

        void selectItem(int position);
    }

    void setSelectId(int position);

    void setSelectData(String[] items);

    void setIItemSeletActivityViewCallBack(IItemSeletActivityViewCallBack callBack);

    void setTitle(String title);

    void setSubBtn(String text);

    int getSelectItem();
}
