package com.synoria.mapnavi;

/**
 * The resource ids the shared utilities read for unit texts and the POI photo placeholder.
 */
public final class AppResourceIds {
    public static final class StringRes {
        public static final int sUnitDay = R.string.sUnitDay;
        public static final int sUnitHour = R.string.sUnitHour;
        public static final int sUnitMinute = R.string.sUnitMinute;
        public static final int sUnitSecond = R.string.sUnitSecond;
        public static final int sUnitKm = R.string.sUnitKm;
        public static final int sUnitM = R.string.sUnitM;
    }

    public static final class DrawableRes {
        public static final int poiphoto_loading_s = R.drawable.poiphoto_loading_s;
    }
}
