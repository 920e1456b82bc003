/*
 * Declares uploading an image File and saving first-detection info for an inventory entry. Upload
 * success carries a long id, and the View also supplies its Context.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import android.content.Context;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;

import java.io.File;
import java.util.List;

public interface X3AloneSignContract {

    interface View extends X3IBaseView {

        void upLoadSuccess(long id);

        void upLoadFail();

        Context getContext();

        void upUpdateSuccess();

        void upUpdateFail(String msg);
    }

    interface Presenter {

        void uploadImageAws(File file);
        void saveDetectionFirstInfo(List<DetectionNewBean> list,long mReceiveBaseV21InventoryUsedEntityId);
    }
}
