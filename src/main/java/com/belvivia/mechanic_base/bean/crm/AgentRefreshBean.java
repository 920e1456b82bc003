/*
 * Declares an empty class whose instances carry no fields or data.
 */
package com.belvivia.mechanic_base.bean.crm;

public class AgentRefreshBean {
}
