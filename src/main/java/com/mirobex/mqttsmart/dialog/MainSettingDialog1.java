/*
 * Lists six fixed string items vertically in a view built in code. A tap closes the dialog and
 * reports the item's 1-based position, with subId always 0, to the listener set by
 * setOnClickListener.
 */
package com.mirobex.mqttsmart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

/** The preset chooser of an alarm sensor: item 1 is "not set", items 2..6 are presets 1..5. */
public class MainSettingDialog1 extends Dialog {
    private static final int[] ITEMS = {R.string.snesor_item_set_noset, R.string.snesor_item_set_set1, R.string.snesor_item_set_set2,
            R.string.snesor_item_set_set3, R.string.snesor_item_set_set4, R.string.snesor_item_set_set5};
    public View mRoot;
    private OnListener listener;

    public interface OnListener {
        void onItemClick(int id, int subId);
    }

    public MainSettingDialog1(Activity activity, int w, int h) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The list is at least four fifths of the width passed in; for example, a w of 1080 gives
        // 864 px.
        root.setMinimumWidth(w * 4 / 5);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setPadding(32, 24, 32, 24);
            // Copied into an effectively final local so each lambda keeps its own number; for
            // example, the third item reports 3.
            int id = i + 1;
            item.setOnClickListener(v -> {
                dismiss();
                // With no listener set, a tap only closes the dialog.
                if (listener != null) listener.onItemClick(id, 0);
            });
            root.addView(item);
        }
        // Public, so callers can reach the built list view.
        mRoot = root;
        setContentView(root);
    }

    public void setOnClickListener(OnListener listener) {
        this.listener = listener;
    }
}
