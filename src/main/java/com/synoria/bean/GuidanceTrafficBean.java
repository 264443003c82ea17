package com.synoria.bean;

/**
 * Traffic information along the guidance, filled by the engine into GuidanceInfoBean.vTrafficinfo;
 * the app reads none of its values.
 */
public class GuidanceTrafficBean {
}
