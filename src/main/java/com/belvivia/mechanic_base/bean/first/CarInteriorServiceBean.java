/*
 * Parcelable holder for an interior service item: name, sn, a list of key-value inquiry types and
 * a list of photo records. writeToParcel writes the four fields in order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two methods must
 * therefore change together.
 */
package com.belvivia.mechanic_base.bean.first;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBeanParcelable;

import java.util.List;

public class CarInteriorServiceBean implements Parcelable {
    public String name; // 标识名称
    public String sn;
    public List<CommonKVParamBeanParcelable> inquiryTypeList;
    public List<AloneImageAndRecordBean> resourceInfoList; //对应拍照信息,

    public CarInteriorServiceBean() {
    }

    public static final Creator<CarInteriorServiceBean> CREATOR = new Creator<CarInteriorServiceBean>() {
        @Override
        public CarInteriorServiceBean createFromParcel(Parcel in) {
            return new CarInteriorServiceBean(in);
        }

        @Override
        public CarInteriorServiceBean[] newArray(int size) {
            return new CarInteriorServiceBean[size];
        }
    };

    public CarInteriorServiceBean(Parcel in) {
        name = in.readString();
        sn = in.readString();
        // createTypedArrayList rebuilds each element with the element type's CREATOR, and a list
        // that was written as null comes back null.
        inquiryTypeList=in.createTypedArrayList(CommonKVParamBeanParcelable.CREATOR);
        resourceInfoList = in.createTypedArrayList(AloneImageAndRecordBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sn);
        dest.writeTypedList(inquiryTypeList);
        dest.writeTypedList(resourceInfoList);

    }

    @Override
    public int describeContents() {
        // 0 means that no file descriptors are among the contents.
        return 0;
    }
}
