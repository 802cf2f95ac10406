/*
 * Removes duplicates from a caller's list without replacing the list object.
 */
package com.mirobex.mqttsmart.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ArrayListUtils {
    /** Removes repeated elements in place, keeping the first of each in order. */
    public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
        // The LinkedHashSet keeps the first occurrence of each equal element in its original
        // order, so [a, b, a, c] becomes [a, b, c]. Equality follows equals and hashCode.
        List<T> kept = new ArrayList<>(new LinkedHashSet<>(list));
        list.clear();
        list.addAll(kept);
        return list;
    }
}
