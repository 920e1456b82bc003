/*
 * Carries the result of a vehicle-record creation: a status string, the recognised record details
 * and a numeric id. The three constants give the status strings, each equal to its own constant
 * name.
 */
package com.belvivia.mechanic_base.bean.car;

import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;

public class CarAiCreateBean {

  /**
   * receiveBaseCreate : RECEIVE_BASE_CREATE
   * existingUnpaidReceiveBase : EXISTING_UNPAID_RECEIVE_BASE
   * missingInformation : MISSING_INFORMATION
   */

  public String createStatus;
  /**
   * 识别为车档的详细信息
   */
  public HomeMainCarBean receiveBaseOcrInfo;

  public long receiveBaseId;


  /**
   * These are Strings, so compare createStatus against them with equals rather than ==.
   */
  public static final String RECEIVE_BASE_CREATE = "RECEIVE_BASE_CREATE";
  public static final String EXISTING_UNPAID_RECEIVE_BASE = "EXISTING_UNPAID_RECEIVE_BASE";
  public static final String MISSING_INFORMATION = "MISSING_INFORMATION";


}
