package com.common.jnibean;

/**
 * A map element the engine found at a screen point: its Mercator position, names, POI type and id.
 */
public class SearchResultItem {
    public float m_fx;
    public float m_fy;
    public String m_strSimpleName;
    public String m_strResultText;
    public int m_poitype;
    public long m_poiId;
}
