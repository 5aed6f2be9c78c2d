/*
 * Plain mutable holder pairing an Image with its raw bytes and a usage counter.
 */
package torvotix;

import javax.microedition.lcdui.Image;

// 图像数据，存储图像及其相关数据

public final class ImageData {
    public Image image;
    public int refCount;  // 使用此图像的精灵表数量
    public byte[] data;     // 存储图像数据的字节数组
}
