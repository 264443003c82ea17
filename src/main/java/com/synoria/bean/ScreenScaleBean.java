/*
 * Holds four float values, top, bottom, left and right. Each has a getter and a setter that read
 * or write it directly with no range check. All four start at 0 until set.
 */
package com.synoria.bean;

public class ScreenScaleBean {
	private float topScale;
	private float bottomScale;
	private float leftScale;
	private float rightScale;
	public float getTopScale() {
		return topScale;
	}
	public void setTopScale(float topScale) {
		this.topScale = topScale;
	}
	public float getBottomScale() {
		return bottomScale;
	}
	public void setBottomScale(float bottomScale) {
		this.bottomScale = bottomScale;
	}
	public float getLeftScale() {
		return leftScale;
	}
	public void setLeftScale(float leftScale) {
		this.leftScale = leftScale;
	}
	public float getRightScale() {
		return rightScale;
	}
	public void setRightScale(float rightScale) {
		this.rightScale = rightScale;
	}
	
	
}
