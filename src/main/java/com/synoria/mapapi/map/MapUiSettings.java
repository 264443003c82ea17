/*
 * Holds the map's UI toggles as plain booleans; compass, scroll and zoom start enabled, while
 * rotate and tilt start disabled.
 */
package com.synoria.mapapi.map;

public class MapUiSettings {

    private boolean isCompassEnabled = true;
    private boolean isRotateGesturesEnabled = false;
    private boolean isScrollGesturesEnabled = true;
    private boolean isZoomGesturesEnabled = true;
    private boolean isTiltGesturesEnabled = false;


    /**
     * Package-private constructor, so only code in this package can create instances.
     */
    MapUiSettings() {
    }

    /**
     * get whether the compass is enabled
     */
    public boolean isCompassEnabled() {
        return this.isCompassEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return this.isRotateGesturesEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return this.isScrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return this.isZoomGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return this.isTiltGesturesEnabled;
    }

    /**
     * set all gesture enable
     *
     * @param enabled
     */
    public void setAllGesturesEnabled(boolean enabled) {
        // The compass flag is left as it is; only the four gesture flags change.
        setRotateGesturesEnabled(enabled);
        setScrollGesturesEnabled(enabled);
        setZoomGesturesEnabled(enabled);
        setTiltGesturesEnabled(enabled);
    }


    /**
     * set compass enabled
     *
     * @param enabled
     */
    public void setCompassEnabled(boolean enabled) {
        this.isCompassEnabled = enabled;

    }

    /**
     * Each single setter only writes its flag, with no check or notification, so the matching
     * getter returns the new value straight away.
     */
    public void setTiltGesturesEnabled(boolean enabled) {
        this.isTiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        this.isRotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        this.isScrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        this.isZoomGesturesEnabled = enabled;
    }
}
