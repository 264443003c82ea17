/*
 * Gives each constant a fixed integer, from PTStart as 0 to PTDest as 7, returned by getValue.
 */
package com.common;

public enum PointType {

    /**
     * Values follow declaration order, so getValue equals ordinal() for every constant.
     */
    PTStart(0), PTWay(1), PTWay2(2), PTWay3(3), PTWay4(4), PTWay5(5), PTWay6(6), PTDest(7);

    private final int value;

    private PointType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
