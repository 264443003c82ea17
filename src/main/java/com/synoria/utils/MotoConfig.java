package com.synoria.utils;

public final class MotoConfig {
    public static int updateIntervalMs = 1000;

    /**
     * Parallel arrays: index i of names, flags and option types describe one entry. Keep them the same
     * length and order.
     */
    public static final String[] motoTypeNames = {Constant.moto_toll, Constant.moto_highway, Constant.moto_ferry};
    public static final int[] motoTypeFlags = {Constant.PATHVAL_WITH_TOLL, Constant.PATHVAL_WITH_HIGHWAY, Constant.PATHVAL_WITH_FERRY};
    public static final int[] motoOptionTypes = {Constant.PATHOPT_TOLL, Constant.PATHOPT_HIGHWAY, Constant.PATHOPT_FERRY};
}
