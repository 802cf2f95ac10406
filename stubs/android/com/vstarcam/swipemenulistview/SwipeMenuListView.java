// Small replacement for the maker's swipe-menu list (com.vstarcam.swipemenulistview, not published): a long press on
// a row shows the row's menu items; picking one calls the listener.
package com.vstarcam.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (creator == null) return false;
            SwipeMenu menu = new SwipeMenu();
            creator.create(menu);
            CharSequence[] titles = new CharSequence[menu.items.size()];
            for (int i = 0; i < titles.length; i++) titles[i] = menu.items.get(i).title;
            new AlertDialog.Builder(getContext()).setItems(titles, (d, which) -> {
                if (listener != null) listener.onMenuItemClick(position, menu, which);
            }).show();
            return true;
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }
}
