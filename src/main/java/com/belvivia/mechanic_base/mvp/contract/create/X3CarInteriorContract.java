/*
 * Declares one request that loads the first level of upholstery service types; it answers with a
 * list on success or a bare failure.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;

import java.util.List;

public interface X3CarInteriorContract {

    interface View extends X3IBaseView {

        void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> list);

        void showUpholsteryFirstTypeFail();
    }

    interface Presenter {

        void showUpholsteryFirstType();
    }
}
