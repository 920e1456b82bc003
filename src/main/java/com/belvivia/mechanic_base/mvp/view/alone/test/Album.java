/*
 * Holds a titled, ordered list of photos with a fixed limit of nine; isFull and hasSpace are exact
 * opposites for any list size.
 */
package com.belvivia.mechanic_base.mvp.view.alone.test;

import java.util.ArrayList;
import java.util.List;

public class Album {
    public final String title;
    public final List<Photo> photos = new ArrayList<>();
    public final int capacity = 9;

    public Album(String title) {
        this.title = title;
    }

    public boolean isFull() {
        return photos.size() >= capacity;
    }

    public boolean hasSpace() {
        return photos.size() < capacity;
    }
}
