/*
 * Parcelable record for one translatable text entry: source text and code, translation id,
 * language fields, translated text, and flags for translated, new and updated state. The three
 * booleans travel as single bytes, 1 for true and 0 for false, and any non-zero byte reads back as
 * true. The write method, the Parcel constructor and readFromParcel share one fixed sequence that
 * mixes strings, longs and bytes.
 */
package com.belvivia.mechanic_base.bean.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslateBean implements Parcelable {

    public String stringsValue;
    public String stringsCode;
    public long i18nId;
    public boolean isTranslate;

    public String language;
    public long id;
    public boolean isNew;
    public boolean isUpdate;
    public String stringsValueI18n; // 翻译后的文案
    public String acceptLanguageDesc;
    public String languageDesc;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is stringsValue, stringsCode, i18nId, isTranslate, language, id, isNew,
     * isUpdate, then the three remaining strings. If one reader step is skipped or reordered,
     * every later value shifts; for example, language would be read from the bytes written for a
     * long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stringsValue);
        dest.writeString(this.stringsCode);
        dest.writeLong(this.i18nId);
        dest.writeByte(this.isTranslate ? (byte) 1 : (byte) 0);
        dest.writeString(this.language);
        dest.writeLong(this.id);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.stringsValueI18n);
        dest.writeString(this.acceptLanguageDesc);
        dest.writeString(this.languageDesc);
    }

    /**
     * Reuses an existing instance with the same read sequence as the Parcel constructor; the two
     * must change together.
     */
    public void readFromParcel(Parcel source) {
        this.stringsValue = source.readString();
        this.stringsCode = source.readString();
        this.i18nId = source.readLong();
        this.isTranslate = source.readByte() != 0;
        this.language = source.readString();
        this.id = source.readLong();
        this.isNew = source.readByte() != 0;
        this.isUpdate = source.readByte() != 0;
        this.stringsValueI18n = source.readString();
        this.acceptLanguageDesc = source.readString();
        this.languageDesc = source.readString();
    }

    public TranslateBean() {
    }

    /**
     * Called only through CREATOR.createFromParcel in this class.
     */
    protected TranslateBean(Parcel in) {
        this.stringsValue = in.readString();
        this.stringsCode = in.readString();
        this.i18nId = in.readLong();
        this.isTranslate = in.readByte() != 0;
        this.language = in.readString();
        this.id = in.readLong();
        this.isNew = in.readByte() != 0;
        this.isUpdate = in.readByte() != 0;
        this.stringsValueI18n = in.readString();
        this.acceptLanguageDesc = in.readString();
        this.languageDesc = in.readString();
    }

    public static final Creator<TranslateBean> CREATOR = new Creator<TranslateBean>() {
        @Override
        public TranslateBean createFromParcel(Parcel source) {
            return new TranslateBean(source);
        }

        @Override
        public TranslateBean[] newArray(int size) {
            return new TranslateBean[size];
        }
    };
}
