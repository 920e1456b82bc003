/*
 * Saves a list of car interior service entries as JSON through SpHelper and builds the views used
 * to show them. The two static methods form a read/write pair over one key: "Car_In_Key" plus the
 * value of getLoginEnterpriseCodeAreaCodeMobile. The instance methods create an inflated item view
 * and a three-column photo grid, both from the application context.
 */
package com.belvivia.mechanic_base.utils.alone;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;

import java.util.ArrayList;
import java.util.List;

public class X3FirstCarInteriorHelper {

    private static class SingleInstance {
        private static final X3FirstCarInteriorHelper instance = new X3FirstCarInteriorHelper();
    }

    public static X3FirstCarInteriorHelper getInstance() {
        return X3FirstCarInteriorHelper.SingleInstance.instance;
    }

    private X3FirstCarInteriorHelper() {
    }

    /**
     * Always returns a new, non-null list. Any exception while reading or parsing the stored JSON
     * is printed and leaves the list empty.
     */
    public static ArrayList<CarInteriorServiceBean> getCarInteriorServiceList() {
        ArrayList<CarInteriorServiceBean> carInteriorServiceList = new ArrayList<>();
        try {
            String json = (String) SpHelper.getData("Car_In_Key" + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
            List<CarInteriorServiceBean> tmpList = JSON.parseArray(json, CarInteriorServiceBean.class);
            carInteriorServiceList.addAll(tmpList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carInteriorServiceList;
    }

    /**
     * A null or empty list is not written, so the previously saved list stays in place.
     */
    public static void saveCarInterior(List<CarInteriorServiceBean> carInteriorServiceList) {
        if (!X3StringUtils.isListEmpty(carInteriorServiceList)) {
            String content = JSON.toJSONString(carInteriorServiceList);
            SpHelper.saveData("Car_In_Key" + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), content);
        }
    }

    /**
     * Inflating with a null parent means the layout-parameter attributes on the root view are not
     * applied. The caller must set them when adding the view.
     */
    public View getCarInteriorItemView() {
        View recentPic = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_car_interior, null);
        return recentPic;
    }

    /**
     * Builds a 3-column grid with nested scrolling turned off. It gets LinearLayout parameters
     * with 16dp start and end margins, 15dp top and 20dp bottom, so it is meant to be added to a
     * LinearLayout.
     */
    public X3MyRecyclerview getPhotoRecyclerview() {
        X3MyRecyclerview photoRecy = new X3MyRecyclerview(X3MyApp.getInstance().getApp());
        photoRecy.setNestedScrollingEnabled(false);
        photoRecy.setLayoutManager(new GridLayoutManager(X3MyApp.getInstance().getApp(), 3));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMarginStart(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()));
        layoutParams1.setMarginEnd(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()));
        layoutParams1.bottomMargin = X3ScreenUtils.dipToPx(20, X3MyApp.getInstance().getApp());
        layoutParams1.topMargin = X3ScreenUtils.dipToPx(15, X3MyApp.getInstance().getApp());
        photoRecy.setLayoutParams(layoutParams1);
        return photoRecy;
    }
}
