/*
 * Empty class with no state, so any use of it can depend only on its type.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3AiRefreshListBean {
}
