// Stand-in for TagTextView (com.view.text.config): how a tag looks and where it goes in the text.
package com.view.text.config;

public class TagConfig {
    public final Type type;
    public String text = "";
    public Integer textColor;
    public Float textSize;
    public int backgroundColor;
    public int strokeWidth;
    public int strokeColor;
    public int leftPadding, rightPadding, topPadding, bottomPadding;
    public int marginLeft, marginBottom;
    public int position;

    public TagConfig(Type type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
