/*
 * Holds a type, a value and a numeric limit.
 */
package com.belvivia.mechanic_base.bean.ground;

public class InputBean {
    public String type;
    public String value;
    public long limit;


    /**
     * Produces JSON-like text; for example, type text, value a and limit 5 give {"type":'text',
     * "value":'a', "limit":5}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"type\":'" + type + '\'' +
                ", \"value\":'" + value + '\'' +
                ", \"limit\":" + limit +
                '}';
    }
}
