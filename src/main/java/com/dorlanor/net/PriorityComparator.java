/*
 * Orders tasks by descending priority: a task with priority 5 sorts before one with priority 1.
 */
package com.dorlanor.net;

import java.util.Comparator;

public final class PriorityComparator<T extends PrioritizedTask> implements Comparator<T> {
    @Override
    public int compare(T t0, T t1) {
        return t1.priority - t0.priority;
    }
}
