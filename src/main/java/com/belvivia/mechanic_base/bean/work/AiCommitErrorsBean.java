/*
 * Holds one committed error's ids, problem name, repair flag, car id and resource URL list.
 */
package com.belvivia.mechanic_base.bean.work;

import java.util.List;

public class AiCommitErrorsBean {

    public long receiveBaseId;
    public long id;
    public long workBaseId;
    public String problemName;
    public boolean repairStatus;
    public long carId;
    public List<String> resourceUrlList;
    public List<Long> resourceIdList;//保存拍照后本地不显示的图片本地唯一ID

}
