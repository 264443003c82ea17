/*
 * Turns raw times, durations and distances into display text: clock times as hours and minutes,
 * durations reduced to their largest nonzero unit, and metre distances as whole or one-decimal
 * kilometres or rounded-down metres. The methods are independent and keep no state; formatDuration
 * and toUnitValue take their unit labels from localized string resources through the given
 * Context, while formatTime and formatDistance need none.
 */
package com.synoria.utils;

import android.content.Context;

import com.synoria.bean.UnitValueBean;
import com.synoria.mapnavi.AppResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FormatUtils {

    public static String formatTime(long timestamp) {
        // The pattern uses the 24-hour clock in the default time zone, so an afternoon time shows
        // as 15:07, not 3:07 PM; a new formatter per call means no SimpleDateFormat instance,
        // which is not thread-safe, is shared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * 格式化时长
     *
     * @param context      context
     * @param seconds      秒数
     * @param fullFormat   true 返回数值，false 返回单位
     * @return String
     */
    public static String formatDuration(Context context, int seconds, boolean fullFormat) {
        // Splits the seconds into days, hours, minutes and seconds, and only the largest nonzero
        // unit decides the output, e.g. 3725 gives hours 1 and minute 2, so the value text is
        // "1:02" and the unit text is the hour label.
        int day = seconds / (24 * 3600);

        int hours = (seconds - day * 3600 * 24) / 3600;
        int minute = (seconds - day * 24 * 3600 - hours * 3600) / 60;

        int second = seconds - day * 24 * 3600 - hours * 3600 - minute * 60;
        String endText = "";
        if (day > 0) {
            if (fullFormat) {
                endText = String.valueOf(day);
            } else {
                endText = context.getString(AppResourceIds.StringRes.sUnitDay);
            }
        } else if (hours > 0) {
            if (fullFormat) {
                endText = String.format("%d:%02d", hours, minute);
            } else {
                endText = context.getString(AppResourceIds.StringRes.sUnitHour);
            }
        } else if (minute > 0) {
            if (fullFormat) {
                endText = String.format("%d", minute);
            } else {
                endText = context.getString(AppResourceIds.StringRes.sUnitMinute);
            }
        } else if (fullFormat) {
            endText = String.valueOf(second);
        } else {
            endText =  context.getString(AppResourceIds.StringRes.sUnitSecond);
        }
        return endText;
    }

    /**
     * 格式化距离
     *
     * @param distance 距离
     * @return String
     */
    public static String formatDistance(int distance) {
        String shownNumber = "";
        // At 10000 m and above only whole kilometres are shown: 23456 gives 2*10 + 3 = 23 and so
        // "23 km", the int sum being formed before the string concatenation.
        if (distance / 10000 != 0) {
            shownNumber = distance / 10000 * 10 + distance % 10000 / 1000
                    + " km";
        }
        else if (distance / 1000 != 0) {
            // From 1000 to 9999 m one truncated decimal is kept and a zero decimal is dropped:
            // 2345 gives "2.3 km", 2045 gives "2 km".
            int distanceShownMn = distance % 1000 / 100;
            if (distanceShownMn == 0) {
                shownNumber = distance / 1000 + " km";
            } else {
                shownNumber = distance / 1000 + "." + distanceShownMn + " km";
            }
        } else {
            // Below 1000 m the value is rounded down to a multiple of 5, e.g. 437 becomes "435 m".
            int temp = (int) ((distance) / 5) * 5;
            shownNumber = temp + " m";
        }
        return shownNumber;
    }

    /**
     * @param context context
     * @param distance 距离
     * @return Unit
     */
    public static UnitValueBean toUnitValue(Context context, int distance) {
        String shownNumber = "";
        String shownUnit = "";
        int distanceShownKn = 0;
        int distanceShownMn = 0;
        // Same thresholds as formatDistance, but the number and the localized unit label come back
        // separately and also joined with a space; at 10000 m and above the plain kilometre count
        // is used, e.g. 23456 gives "23".
        distanceShownKn = distance / 1000;
        distanceShownMn = distance % 1000 / 100;
        if (distance / 10000 != 0) {
            shownNumber = distanceShownKn + "";
            shownUnit = context.getString(AppResourceIds.StringRes.sUnitKm);
        } else if (distanceShownKn != 0) {
            if (distanceShownMn == 0) {
                shownNumber = distanceShownKn + "";
                shownUnit = context.getString(AppResourceIds.StringRes.sUnitKm);
            } else {
                shownNumber = distanceShownKn + "." + distanceShownMn;
                shownUnit = context.getString(AppResourceIds.StringRes.sUnitKm);
            }
        } else {
            shownNumber = (int) ((distance) / 5) * 5 + "";
            shownUnit = context.getString(AppResourceIds.StringRes.sUnitM);
        }

        UnitValueBean unitValueBean = new UnitValueBean();
        unitValueBean.m_strNumber = shownNumber;
        unitValueBean.m_strUnit = shownUnit;
        unitValueBean.m_strNumberWithUnit = shownNumber + " " + shownUnit;
        return unitValueBean;
    }
}
