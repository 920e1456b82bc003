/*
 * Result of an estimate call: an id, an integer status, a message, and the detailed receive price
 * record, which reuses the quotation info model.
 */
package com.belvivia.mechanic_base.bean.quote;

/**
 * 评估结果接口
 */

public class QuoteEstimateBean {
    /**
     * id : 1539234435671191552
     * status : 0
     * message :
     * receivePriceDetailVo : {"accessoriesPrice":0,"aiEstimateFailInfo":"0","aiEstimateType":"ESTIMATING","aiGenRecommendedReasonType":"","brandId":1503407541655662592,"carId":1539234434796580864,"engineNumber":"aadrgg","id":1539234435533778944,"manHoursPrice":0,"price":2.02,"quotationPartsInfoVOList":[],"quotationWorkInfoVOList":[],"receiveBaseId":1539234435234183168,"receivePriceId":1539234435529584640,"recommendedReason":"","resourceIdList":[],"resourceInfoList":[],"serverBaseName":"测试接车单详情1","serverBaseSn":"00","serviceBaseName":"","serviceBaseSn":"15","showType":"RECEIVE","type":"AUXILIARY_ACCESSORIES","varPriceTotal":3,"vatPrice":0,"vehicleIssuesList":[],"vin":"a213423423aaaaaa"}
     */

    public long id;
    public int status;
    public String message;
    /**
     * In the sample, the AI estimate type is ESTIMATING and the part and work lists are empty.
     * Code reading this detail should therefore expect empty lists while an estimate is still
     * running.
     */
    public QuotationInfo.ReceivePriceDetailVoListBean receivePriceDetailVo;

}
