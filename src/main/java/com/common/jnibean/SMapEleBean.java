/*
 * Carries one map element's category, subtype, id, position, display layer, name, icon bytes and
 * formatted info as public fields.
 */
package com.common.jnibean;

public class SMapEleBean {
    /**
     * 类别ID
     */
    public int type;
    /**
     * 类别子类ID
     */
    public int subType;
    /**
     * 要素ID
     */
    public int id;
    /**
     * The coordinates are plain floats with no unit or range enforced here.
     */
    public float x;
    public float y;
    /**
     * 显示层次
     */
    public float displaylayer;
    /**
     * 名称
     */
    public String name;
    /**
     * 图标
     */
    public byte[] icon;
    /**
     * 显示图标宽度
     */
    public int width = 50;
    /**
     * 显示图标高度
     */
    public int height = 50;
    /**
     * 格式化信息
     */
    public byte[] formattedInfo;
}
