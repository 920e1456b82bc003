package com.belvivia.mechanic_base.bean.main;

import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;

import java.util.List;

/**
 * Entity stored by CarMemberBeanDao: the cars remembered under carName (the owner's mobile plus
 * a suffix); list goes into a single TEXT column through CarMemberBeanConVerter.
 */
public class CarMemberBean {
    private Long id;
    private String carName;
    private List<LiveSelectCarBean> list;

    public CarMemberBean(Long id, String carName, List<LiveSelectCarBean> list) {
        this.id = id;
        this.carName = carName;
        this.list = list;
    }

    public CarMemberBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarName() {
        return this.carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public List<LiveSelectCarBean> getList() {
        return this.list;
    }

    public void setList(List<LiveSelectCarBean> list) {
        this.list = list;
    }
}
