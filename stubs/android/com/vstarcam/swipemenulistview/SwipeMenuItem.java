// Small replacement for the maker's swipe-menu list (com.vstarcam.swipemenulistview, not published): one menu entry;
// only its title is shown by the replacement.
package com.vstarcam.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    String title;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
    }

    public void setWidth(int width) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int size) {
    }

    public void setTitleColor(int color) {
    }
}
