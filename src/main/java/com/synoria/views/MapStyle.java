package com.synoria.views;

/**
 * A map skin given to MapView.setStyle: the main colour script and an optional additional one
 * (null when there is none).
 */
public class MapStyle {
    private final MapStyleBean mapStyleBean;
    private final MapStyleBean adnMapStyleBean;

    public MapStyle(MapStyleBean mapStyleBean, MapStyleBean adnMapStyleBean) {
        this.mapStyleBean = mapStyleBean;
        this.adnMapStyleBean = adnMapStyleBean;
    }

    public MapStyleBean getMapStyleBean() {
        return mapStyleBean;
    }

    public MapStyleBean getAdnMapStyleBean() {
        return adnMapStyleBean;
    }
}
