/*
 * Holds a pixel buffer with its width, height and bytes per pixel as public fields, with no checks
 * linking them.
 */
package com.common.jnibean;

public class ImageLoadData {
    /**
     * 影像数据
     */
    public byte[] byteData;
    /**
     * 位图数据宽度
     */
    public int nWidth;
    /**
     * 位图数据高度
     */
    public int nHeight;
    /**
     * 每像素字节数
     */
    public int nBytesPerPixel;
}
