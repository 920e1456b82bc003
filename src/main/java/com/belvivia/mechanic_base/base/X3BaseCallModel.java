/*
 * Wraps a server response: a typed payload, error text and a numeric status, all serializable.
 */
package com.belvivia.mechanic_base.base;

import java.io.Serializable;

/**
 * @des 服务器返回结果包裹类
 */

public class X3BaseCallModel<T> implements Serializable {
    public T data;
    public String errorInfo;
    public int status;


}
