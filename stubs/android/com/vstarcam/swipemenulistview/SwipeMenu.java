// Small replacement for the maker's swipe-menu list (com.vstarcam.swipemenulistview, not published): one row's menu.
package com.vstarcam.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
