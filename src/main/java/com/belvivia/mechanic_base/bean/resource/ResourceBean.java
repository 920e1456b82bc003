/*
 * Resource wrapper that can travel both through Java serialization and through Android Parcels.
 * ResourceBean holds a remark and a nested ResourceInfoBean with URL, cover URL, type, width and
 * height strings. writeToParcel writes the remark and then hands the nested bean to
 * writeParcelable, which calls ResourceInfoBean.writeToParcel. Reading reverses this through the
 * two CREATOR fields, so in each class the read order must match the write order.
 */
package com.belvivia.mechanic_base.bean.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ResourceBean implements Serializable, Parcelable {
    /**
     * Java serialization checks this value on read; changing it makes instances serialized before
     * the change fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String remark;
    private ResourceInfoBean resourceInfo;

    public ResourceBean() {
    }

    public String getRemark() {
        return remark;
    }

    public ResourceInfoBean getResourceInfo() {
        return resourceInfo;
    }

    /**
     * Replaces the nested info; there is no setter for remark, which only the Parcel constructor
     * assigns.
     */
    public void setResourceInfo(ResourceInfoBean resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    /**
     * Reads remark first and then the nested bean, the same order writeToParcel uses; the nested
     * class's loader is passed so the Parcel can find the CREATOR of ResourceInfoBean.
     */
    protected ResourceBean(Parcel in) {
        remark = in.readString();
        resourceInfo = in.readParcelable(ResourceInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remark);
        // writeParcelable writes the class name ahead of the data, or a null marker, so a null
        // resourceInfo comes back as null.
        dest.writeParcelable(resourceInfo, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Looked up by name when a ResourceBean is read from a Parcel, for example out of an Intent
     * extra.
     */
    public static final Creator<ResourceBean> CREATOR = new Creator<ResourceBean>() {
        @Override
        public ResourceBean createFromParcel(Parcel in) {
            return new ResourceBean(in);
        }

        @Override
        public ResourceBean[] newArray(int size) {
            return new ResourceBean[size];
        }
    };

    /**
     * Media details of a resource; width and height are strings, so callers parse them before any
     * numeric use, and parsing fails if they are null or not numbers.
     */
    public static class ResourceInfoBean implements Serializable, Parcelable {
        private static final long serialVersionUID = 1L;
        private String url;
        private String coverResourceUrl;
        private String resourceType;
        private String width;
        private String height;

        /**
         * Leaves all five strings null; setters fill url, type, width and height, while
         * coverResourceUrl is only assigned by the Parcel constructor.
         */
        public ResourceInfoBean() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCoverResourceUrl() {
            return coverResourceUrl;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        /**
         * Reads the five strings in the order writeToParcel writes them: url, cover, type, width,
         * height.
         */
        protected ResourceInfoBean(Parcel in) {
            url = in.readString();
            coverResourceUrl = in.readString();
            resourceType = in.readString();
            width = in.readString();
            height = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must stay in step with the Parcel constructor; a new field has to go in at the
            // same position on both sides.
            dest.writeString(url);
            dest.writeString(coverResourceUrl);
            dest.writeString(resourceType);
            dest.writeString(width);
            dest.writeString(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by readParcelable in the outer Parcel constructor to rebuild the nested bean.
         */
        public static final Creator<ResourceInfoBean> CREATOR = new Creator<ResourceInfoBean>() {
            @Override
            public ResourceInfoBean createFromParcel(Parcel in) {
                return new ResourceInfoBean(in);
            }

            @Override
            public ResourceInfoBean[] newArray(int size) {
                return new ResourceInfoBean[size];
            }
        };
    }
}
