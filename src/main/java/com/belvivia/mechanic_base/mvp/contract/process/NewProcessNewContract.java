/*
 * Declares the pair as public interfaces nested in a class rather than in an interface.
 * uploadWavAws sends a file with row context, and getAwsSoundIdSuccess receives position,
 * technicSn, type, instructionProcessName, path and isVioInstruction under the same names.
 * uploadVoiceAws takes only the file and is answered through getVoiceAws.
 */
package com.belvivia.mechanic_base.mvp.contract.process;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;

import java.io.File;

public class NewProcessNewContract {
    public interface View extends X3IBaseView {
        void setNewRecAdapter(ProcessNewBean bean);
        void getAwsSoundIdSuccess(AwsFileBean wavRequestBean,int position,String technicSn,int type,String instructionProcessName,String path,boolean isVioInstruction);
        long providerId();
        void saveWorkProceudreInfo();
        void getVoiceAws(boolean isAgain,AwsFileBean voiceAws);
    }

    public interface Presenter {
        void getWorkProceudreInfoByWorkBaseIdAndTechnicSn(String[] arr, String technicSn, long workBaseId);
        void uploadWavAws(File file,int position,String technicSn,int type,String instructionProcessName,long workBaseId,String path,boolean isVioInstruction);
        void saveWorkProceudreInfo(ProcessNewBean bean);
        void uploadVoiceAws(File voiceFile);
    }
}
