/*
 * Plain holder of right-top and left-bottom longitude and latitude values, as doubles.
 */
package com.synoria.bean;

public class MapRect {
	public double rightToplng;
	public double rightToplat;
	public double leftBottomlng;
	public double leftBottomlat;	
}
