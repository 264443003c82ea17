/*
 * Named Runnable whose public priority, 1 by default, orders it through PriorityComparator.
 */
package com.dorlanor.net;

public class PrioritizedTask implements Runnable {

    public int priority = 1; //larger values sort first

    public String name;

    public PrioritizedTask(String name) {
        this.name = name;
    }

    @Override
    public void run() {

    }
}
