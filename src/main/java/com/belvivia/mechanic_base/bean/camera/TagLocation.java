package com.belvivia.mechanic_base.bean.camera;

/**
 * Position of a tag on a picture; isLeft tells on which side of the point the label is drawn.
 */
public class TagLocation {
    private float x;
    private float y;
    private int isLeft;
    public float scale;

    public TagLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public TagLocation(float x, float y, int isLeft) {
        this.x = x;
        this.y = y;
        this.isLeft = isLeft;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getIsLeft() {
        return isLeft;
    }

    public void setIsLeft(int isLeft) {
        this.isLeft = isLeft;
    }
}
