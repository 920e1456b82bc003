/*
 * MVP pair for a car's photo gallery. The presenter lists gallery types and pictures by car id and
 * type name, deletes pictures in a batch by id list, uploads image files in two forms and sets the
 * cover from a UsedCarEntity. The view receives one success and one failure callback per
 * operation, and the upload success carries an AwsFileBean.
 */
package com.belvivia.mechanic_base.mvp.contract.usedcar;

import android.content.Context;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarEntity;

import java.io.File;
import java.util.List;

public interface UsedCarGalleryContract {
    interface View extends X3IBaseView {

        /**
         * The view must supply a Context itself; no request method in this contract passes one.
         */
        Context getContext();

        void getGalleryTypeSuc(List<GalleryTitleBean> galleryTitleBeans);

        void getGalleryTypeFail(String error);

        void getGalleryByTypeSuc(List<GalleryPicBean> galleryTitleBeans);

        void getGalleryByTypeFail(String error);

        void delGalleryByIdSuc();

        void delGalleryByIdFail(String error);

        void upDateCropGallerySuc(AwsFileBean awsFileBean);

        void upDateCropGalleryFail(String error);

        void addPic2GallerySuc();

        void addPic2GalleryFail(String s);

        void setCoverSuc();
        void setCoverFail(String s);

    }

    interface Presenter {

        void getGalleryType(long carId);

        void getGalleryByType(long carId,String name);

        void delGalleryById(List<Long> galleryIdList);

        void uploadImageAws(File file, long carId);

        void setCover(UsedCarEntity usedCarEntity);

        /**
         * This overload of uploadImageAws also takes an id beside carId; the contract alone does
         * not tie either overload to a particular success callback.
         */
        void uploadImageAws(File file, long carId, long id);
    }
}
