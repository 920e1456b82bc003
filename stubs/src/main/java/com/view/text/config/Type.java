// Stand-in for TagTextView (com.view.text.config): the kind of tag.
package com.view.text.config;

public enum Type {
    TEXT
}
