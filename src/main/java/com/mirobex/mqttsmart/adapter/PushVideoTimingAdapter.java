/*
 * A list adapter for a camera's plan table. The rows are kept in movetiming as single-entry maps
 * from slot key to plan value, sorted by key. addPlan inserts a row in key order, removePlan drops
 * every row with a given key, and notify replaces a slot's value and redraws. Each row shows its
 * value through SCameraSetPushVideoTiming.text.
 */
package com.mirobex.mqttsmart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirobex.mqttsmart.activity.SCameraSetPushVideoTiming;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The rows of a camera's plan table, by slot: each row maps its 1-based slot key to the plan value kept there. */
public class PushVideoTimingAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Public and mutable; the key order holds only when rows go through addPlan, which stores each
     * row as an immutable singleton map.
     */
    public List<Map<Integer, Integer>> movetiming = new ArrayList<>();

    public PushVideoTimingAdapter(Context context) {
        this.context = context;
    }

    private static int key(Map<Integer, Integer> row) {
        // Each row holds exactly one entry, so its first key is its slot.
        return row.keySet().iterator().next();
    }

    public void addPlan(int key, int time) {
        // A linear search for the first row whose key is not smaller. Adding key 3 to rows 1, 2, 5
        // puts it at index 2, before 5; an equal key goes before the existing row.
        int i = 0;
        while (i < movetiming.size() && key(movetiming.get(i)) < key) i++;
        movetiming.add(i, Collections.singletonMap(key, time));
    }

    public void removePlan(int key) {
        // Walks backwards so that removing a row does not shift rows that have not been checked
        // yet.
        for (int i = movetiming.size() - 1; i >= 0; i--) {
            if (key(movetiming.get(i)) == key) movetiming.remove(i);
        }
    }

    public void removePlanAll() {
        movetiming.clear();
    }

    public void notify(int key, int time) {
        // Removing and then adding keeps one row per slot. The data change is announced only here,
        // not in addPlan or removePlan.
        removePlan(key);
        addPlan(key, time);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return movetiming.size();
    }

    @Override
    public Object getItem(int position) {
        return movetiming.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only if it is a TextView; otherwise builds a plain one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setPadding(24, 24, 24, 24);
        tv.setText(SCameraSetPushVideoTiming.text(movetiming.get(position).values().iterator().next()));
        return tv;
    }
}
