/*
 * Attaches a popup with four picture actions. A tap closes it and reports a code to the listener
 * with the picture bean: 0 for crop, 1 for set cover, 2 for save, 3 for delete. Callers switch on
 * these codes, so the mapping in onClick must keep them in step with the class comment.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.lxj.xpopup.core.AttachPopupView;

/**
 * 二手车图片编辑提示框0裁剪1封面2下载3删除
 */
public class X3UsedCarOpPopup extends AttachPopupView implements View.OnClickListener {
    OnOPItemClickLisenter onOPItemClickLisenter;
    private long picId;
    /**
     * Handed back to the listener as given, with every action code, so the caller knows which
     * picture was chosen.
     */
    private GalleryPicBean picBean;

    public X3UsedCarOpPopup(@NonNull Context context, GalleryPicBean picBean) {
        super(context);
        this.picId = picId;
        this.picBean = picBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_used_car_gallery_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_crop  = findViewById(R.id.tv_crop);
        tv_crop.setOnClickListener(this);
        TextView tv_set_cover  = findViewById(R.id.tv_set_cover);
        tv_set_cover.setOnClickListener(this);
        TextView tv_save  = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        TextView tv_del  = findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
    }

    public void setOnOPItemClickLisenter(OnOPItemClickLisenter onOPItemClickLisenter) {
        this.onOPItemClickLisenter = onOPItemClickLisenter;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap is ignored and the popup stays open.
        if (onOPItemClickLisenter == null) {
            return;
        }

        // The popup closes before the listener runs. Only one of the id checks below can match a
        // given view.
        dismiss();
        if (v.getId() == R.id.tv_crop) {
            onOPItemClickLisenter.onGalleryItemOpClick(0, picBean);
        }
        if (v.getId() == R.id.tv_set_cover) {
            onOPItemClickLisenter.onGalleryItemOpClick(1, picBean);
        }
        if (v.getId() == R.id.tv_save) {
            onOPItemClickLisenter.onGalleryItemOpClick(2, picBean);
        }
        if (v.getId() == R.id.tv_del) {
            onOPItemClickLisenter.onGalleryItemOpClick(3, picBean);
        }
    }

    public interface OnOPItemClickLisenter{
        void onGalleryItemOpClick(int positin , GalleryPicBean picBean);
    }
}
