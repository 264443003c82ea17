/*
 * Abstract overlay options base whose package-private getOverlay returns null unless a subclass
 * overrides it.
 */
package com.synoria.mapapi.map;

public abstract class BoobuzOverlayOptions {

	BoobuzOverlayOptions getOverlay(){
		return null;
	}
	
}
