/*
 * Sorts RunWithPriority items by descending priority. For priorities 5 and 2, the result is 2 - 5
 * = -3, so 5 comes first.
 */
package com.dorlanor.utils;

import java.util.Comparator;

public class ComparePriority<T extends RunWithPriority> implements Comparator<T> {
    public ComparePriority() {

    }

    // Higher priority first
    @Override
    public int compare(T t1, T t2) {
        return t2.getPriority() - t1.getPriority();
    }
}
