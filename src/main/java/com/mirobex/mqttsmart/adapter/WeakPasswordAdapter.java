/*
 * A list adapter that shows each weak-password camera as one plain text row, name over uid, at
 * least itemWidth pixels tall.
 */
package com.mirobex.mqttsmart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirobex.mqttsmart.bean.WeakPassWordBean;

import java.util.ArrayList;

/** The cameras whose password is weak: name and uid per row, rows itemWidth high. */
public class WeakPasswordAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<WeakPassWordBean> items;
    /**
     * Passed to setMinHeight in pixels, so every row is at least this tall.
     */
    private final int itemWidth;

    public WeakPasswordAdapter(Context context, ArrayList<WeakPassWordBean> items, int itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for and getItem and getView are not
        // reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only if it is a TextView; otherwise builds a plain one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setMinHeight(itemWidth);
        // Two lines per row: getName, then getDid.
        tv.setText(items.get(position).getName() + "\n" + items.get(position).getDid());
        return tv;
    }
}
