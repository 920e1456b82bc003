/*
 * Public-field holder for a brand name and value and a model name and value.
 */
package com.belvivia.mechanic_base.bean.main;

public class CarModelSelectBean {

    public String brandName ;
    public String brandValue ;
    public String modelName ;
    public String modelValue ;

    @Override
    public String toString() {
        // The output lists each value before its name. For example, it gives
        // CarModelSelectBean{brandValue='b', brandName='B', modelValue='m', modelName='M'}, and a
        // null field prints as 'null'.
        return "CarModelSelectBean{" +
                "brandValue='" + brandValue + '\'' +
                ", brandName='" + brandName + '\'' +
                ", modelValue='" + modelValue + '\'' +
                ", modelName='" + modelName + '\'' +
                '}';
    }
}
