/*
 * Callbacks for navigation events: init failure, guidance text, page exit, start and route
 * calculation result.
 */
package com.synoria.mapnavi.navi;

public interface INaviInfoCallback {
    void onInitNaviFailure();

    void onGetNavigationText(String s);

    void onExitPage();

    void onStartNavi();
    void onCalculateRouteSuccess();
    void onCalculateRouteFailure();

}
