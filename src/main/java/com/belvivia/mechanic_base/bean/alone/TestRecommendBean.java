/*
 * Serializable pair of public sn and name strings.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;

public class TestRecommendBean implements Serializable {
    public String sn;
    public String name;


    @Override
    public String toString() {
        // Prints name before sn. For example, name A and sn B give TestRecommendBean{name='A',
        // sn='B'}.
        return "TestRecommendBean{" +
                "name='" + name + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }


}
