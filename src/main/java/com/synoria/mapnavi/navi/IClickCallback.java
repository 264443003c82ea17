/*
 * Callback invoked with an integer type value when a click happens.
 */
package com.synoria.mapnavi.navi;

public interface IClickCallback {
	public void onClick(int type);
}
