/*
 * A Runnable that carries an integer priority and a string tag. Its run does nothing, so
 * subclasses supply the work, and ComparePriority orders them.
 */
package com.dorlanor.utils;

public class RunWithPriority implements Runnable {
    public int priority;
    private String tag;

    public RunWithPriority(int priority,String tag) {
        this.priority = priority;
        this.tag=tag;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {

    }

    public String getTag() {
        return tag;
    }
}
