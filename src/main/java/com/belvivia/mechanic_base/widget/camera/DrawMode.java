/*
 * Lists the two shape kinds a drawing can make: arrows or rectangles.
 */
package com.belvivia.mechanic_base.widget.camera;

public enum DrawMode {
    ARROW,  // 箭头模式：绘制指向性箭头标记
    RECT    // 矩形模式：绘制包围框/选区矩形
}
