/*
 * Pairs two adapter instances in one object; the constructor sets both and each has a plain getter
 * and setter with no null checks, so either reference may be null or replaced independently of the
 * other.
 */
package com.belvivia.mechanic_base.bean.alone;

import com.belvivia.mechanic_base.adapter.alone.X3AloneChoiceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneSimpleModelChoiceAdapter;

public class AloneChoiceBean {

    private X3AloneChoiceAdapter aloneChoiceAdapter;
    private X3AloneSimpleModelChoiceAdapter simpleModelChoiceAdapter;

    /**
     * Stores the given references as they are; passing null leaves that slot empty until its
     * setter is called.
     */
    public AloneChoiceBean(X3AloneChoiceAdapter aloneChoiceAdapter, X3AloneSimpleModelChoiceAdapter simpleModelChoiceAdapter) {
        this.aloneChoiceAdapter = aloneChoiceAdapter;
        this.simpleModelChoiceAdapter = simpleModelChoiceAdapter;
    }

    public X3AloneChoiceAdapter getAloneChoiceAdapter() {
        return aloneChoiceAdapter;
    }

    public void setAloneChoiceAdapter(X3AloneChoiceAdapter aloneChoiceAdapter) {
        this.aloneChoiceAdapter = aloneChoiceAdapter;
    }

    public X3AloneSimpleModelChoiceAdapter getSimpleModelChoiceAdapter() {
        return simpleModelChoiceAdapter;
    }

    public void setSimpleModelChoiceAdapter(X3AloneSimpleModelChoiceAdapter simpleModelChoiceAdapter) {
        this.simpleModelChoiceAdapter = simpleModelChoiceAdapter;
    }
}
