package com.belvivia.mechanic_base.bean.main;

import java.util.List;

/**
 * Holds a name, a public isSelect flag and a list of nested entries that each carry one sn string;
 * name and the list have getters only.
 */
public class DoneDetectionBean {
    private String name;
    /**
     * False by default and has no setter, so it is read and toggled directly as a public field.
     */
    public boolean isSelect;
    private List<ServiceInfoVoListDTO> serviceInfoVoList;

    public String getName() {
        return name;
    }

    public List<ServiceInfoVoListDTO> getServiceInfoVoList() {
        return serviceInfoVoList;
    }

    public static class ServiceInfoVoListDTO {
        private String sn;

        public String getSn() {
            return sn;
        }
    }
}
