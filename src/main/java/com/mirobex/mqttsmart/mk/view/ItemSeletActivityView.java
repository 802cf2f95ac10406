/*
 * A single-choice list screen. The caller supplies the items and a starting position. Item taps
 * update the remembered position and tell the callback, while the back and submit controls go
 * straight to the callback. setSelectId has to come before setSelectData, since the check mark is
 * placed only when the adapter is set.
 */
package com.mirobex.mqttsmart.mk.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.AbsBaseView;

/** Title with back, a single-choice list, and a submit button. */
public class ItemSeletActivityView extends AbsBaseView implements IItemSeletActivityView {
    private ListView list;
    private int selected;
    private IItemSeletActivityViewCallBack callBack;

    public ItemSeletActivityView(Context context) {
        super(context);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_item_select_lan;
    }

    @Override
    public void onInitializeView() {
        list = findViewById(R.id.isl_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            // Only the item tap checks for a null callback, and the back and submit listeners
            // below call it directly, so the callback has to be set before those controls are
            // used.
            if (callBack != null) callBack.selectItem(position);
        });
        findViewById(R.id.isl_back_iv).setOnClickListener(v -> callBack.backAcitity());
        findViewById(R.id.isl_sub_btn).setOnClickListener(v -> callBack.subContent());
    }

    @Override
    public void setSelectId(int position) {
        selected = position;
    }

    @Override
    public void setSelectData(String[] items) {
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        // Checks the remembered position; if setSelectId was never called this is 0, so the first
        // item is checked.
        list.setItemChecked(selected, true);
    }

    @Override
    public void setIItemSeletActivityViewCallBack(IItemSeletActivityViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.isl_title_tv)).setText(title);
    }

    @Override
    public void setSubBtn(String text) {
        ((Button) findViewById(R.id.isl_sub_btn)).setText(text);
    }

    @Override
    public int getSelectItem() {
        return selected;
    }
}
