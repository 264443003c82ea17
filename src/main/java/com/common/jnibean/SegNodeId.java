package com.common.jnibean;

/**
 * A segment id and node id on the online route, as the engine lists them.
 */
public class SegNodeId {
    public long nSegId;
    public long nNodeId;
}
