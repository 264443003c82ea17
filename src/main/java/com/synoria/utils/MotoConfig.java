package com.synoria.utils;

public final class MotoConfig {
    public static int updateIntervalMs = 1000;

    /**
     * Parallel arrays: index i of names, flags and icon ids describe one entry. Keep them the same
     * length and order.
     */
    public static final String[] motoTypeNames = {"moto_toll", "moto_highway", "moto_ferry"};
    public static final int[] motoTypeFlags = {0, 2, 0};
    public static final int[] motoIconIds = {205, 204, 207};
}
