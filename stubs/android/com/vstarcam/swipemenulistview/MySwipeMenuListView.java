// Small replacement for the maker's swipe-menu list (com.vstarcam.swipemenulistview, not published).
package com.vstarcam.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

public class MySwipeMenuListView extends SwipeMenuListView {

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
