/*
 * Represents one entry of a document list, either a header or a text paragraph; the two factory
 * methods fix the type so callers need not pass it.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class DocItem {
    public enum TYPE { HEADER, TEXT }

    public final TYPE type;
    public final String text;

    public DocItem(TYPE type, String text) {
        this.type = type;
        this.text = text;
    }
    public static DocItem header(String t) { return new DocItem(TYPE.HEADER, t); }
    public static DocItem paragraph(String t) { return new DocItem(TYPE.TEXT, t); }
}
