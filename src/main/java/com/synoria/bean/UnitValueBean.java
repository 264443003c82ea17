/*
 * Holds three public strings for number, unit and both together, all null until assigned.
 */
package com.synoria.bean;

public class UnitValueBean {

	public String m_strNumber = null;
	public String m_strUnit = null;
	public String m_strNumberWithUnit = null;
	
}
