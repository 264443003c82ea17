/*
 * Abstract map click listener whose marker and map click handlers do nothing, so a subclass only
 * has to implement callbackResult, which receives a SearchResultItem.
 */
package com.synoria.mapapi.map;

import com.common.jnibean.SearchResultItem;

public abstract class OnMapClickResultCallback implements BoobuzMap.OnMapClickListener {

    @Override
    public void onClickMarker(int markerID) {

    }

    @Override
    public void onMapClick(double latitude, double longitude) {

    }

    public abstract void callbackResult(SearchResultItem searchResultItem);
}
