// Small replacement for the maker's swipe-menu list (com.vstarcam.swipemenulistview, not published).
package com.vstarcam.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
