/*
 * Holds one process-wide list of string tags. It records which requests are outstanding without
 * touching any network call. getInstance creates the single instance lazily and checks again
 * inside a class lock. Every query and change synchronises on that instance, so callers on
 * different threads see the same list.
 */
package com.dorlanor.utils;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public final class DequeUtil {

    private final Deque<String> calls;

    private static DequeUtil instance;

    private DequeUtil() {
        calls = new ArrayDeque<>();
    }

    public static DequeUtil getInstance() {
        if (instance == null) {
            synchronized (DequeUtil.class) {
                if (instance == null)
                    instance = new DequeUtil();
            }
        }

        return instance;
    }

    /**
     * Removes all stored tags. Thread safe.
     */
    public synchronized void cancelAll() {
        calls.clear();
    }

    public synchronized void add(String tag) {
        // Duplicates are kept. remove deletes only the first equal entry, so a tag added twice
        // needs two removes.
        calls.add(tag);
    }

    public synchronized void remove(String tag) {
        calls.remove(tag);
    }

    public synchronized boolean isExistTagRequest(String tag) {
        if (tag != null) {
            // Uses exact equals matching, unlike the substring rule in cancelAllExceptZ.
            return calls.contains(tag);
        }

        return false;
    }

    /**
     * Removes stored tags that contain {@code tag} but not {@code isz}.
     */
    public synchronized void cancelAllExceptZ(Object tag, Object isz) {
        if (isz != null) {
            // Removing through the iterator lets entries be dropped while the deque is being
            // walked. A null isz leaves the list unchanged. Matching follows the same substring
            // rule as CommonSynoriaHttpUtils.cancelTagExceptIsz.
            for (Iterator<String> it = calls.iterator(); it.hasNext(); ) {
                String tgval = it.next();
                if (!TextUtils.isEmpty(tgval) && tgval.contains(tag + "") && !tgval.contains(isz + ""))
                    it.remove();
            }
        }
    }
}
