package com.belvivia.mechanic_base.mvp.view.create;

import android.view.View;
import android.widget.TextView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3TryePicAiIndentifyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationPic;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.UpLoadCarInteriorPicHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements
        FirstAloneSelectAdapter.IOnClickFirstAlone,
        X3BottomAddRichDialog.IOnSelectRich,
        X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit,
        X3MemberButtonView.IOnClickAffirm,
        X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener,
        View.OnClickListener {

    private List<DetectionNewBean.QuestionToItemDetectionBean> tyreDataList = new ArrayList<>();


    private X3TryePicAiIndentifyAdapter carInteriorPicAdapter;


    private Map<String, String> tyreIdentifyPositionMap = new HashMap<>();

    Set<String> onlyLR_Front_Keys = new HashSet<>(Arrays.asList(new String[]{"LEFT_FRONT", "RIGHT_FRONT"}));
    Set<String> onlyLR_Rear_Keys = new HashSet<>(Arrays.asList(new String[]{"LEFT_REAR", "RIGHT_REAR"}));
    Set<String> all_Tyre_Keys = new HashSet<>(Arrays.asList(new String[]{"LEFT_REAR", "LEFT_FRONT", "RIGHT_FRONT",
            "RIGHT_REAR"}));


    TextView tv_car_interior_retry;
    TextView tv_car_interior_result;

    /**
     * With 0 or 1 identified tyre the single result is written to every tyre item, whatever its
     * position. With 4 or more, each result goes only to the item of its own position. Positions
     * match case-insensitively, while sn values must match exactly. The sn pairs used are
     * sys_tyre_0001 LEFT_FRONT, sys_tyre_0003 RIGHT_FRONT, sys_tyre_0005 LEFT_REAR and
     * sys_tyre_0007 RIGHT_REAR.
     */
    private void tyreAiResult(TireIdentificationBean resultBean, int tyreIdentifyCount) {
        // Maps one AI result onto the tyre items; with 2 or 3 identified tyres the result
        // is also reused for the missing tyre on the same axle.
        for (int i = 0; i < tyreDataList.size(); i++) {
            DetectionNewBean.QuestionToItemDetectionBean qtb = tyreDataList.get(i);


            if (tyreIdentifyCount <= 1) {
                handleSingleTyreAiResult(qtb, resultBean);
            } else if (tyreIdentifyCount == 2) {
                Set<String> keys = tyreIdentifyPositionMap.keySet();
                // Size plus containsAll makes this an exact set match, so a map holding any other
                // two keys fails both checks and falls to the shared-axle branch.
                boolean onlyLR_Front = (keys.size() == onlyLR_Front_Keys.size()) && onlyLR_Front_Keys.containsAll(keys);
                boolean onlyLR_Rear = (keys.size() == onlyLR_Rear_Keys.size()) && onlyLR_Rear_Keys.containsAll(keys);


                if (onlyLR_Front) {
                    X3LogUtils.e("tyreIdentifyCount", " 只有左前后右前 = ");

                    if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position) && "sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_FRONT".equalsIgnoreCase(resultBean.position) && "sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }


                } else if (onlyLR_Rear) {
                    X3LogUtils.e("tyreIdentifyCount", " 只有左后和右后 = ");

                    if ("LEFT_REAR".equalsIgnoreCase(resultBean.position) && "sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position) && "sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }


                } else {
                    X3LogUtils.e("tyreIdentifyCount", " 这是只有左前和右后，左后和右前。此时复用到同轴的 = ");

                    if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position) || "RIGHT_FRONT".equalsIgnoreCase(resultBean.position)) {
                        X3LogUtils.e("tyreIdentifyCount", " 这是只有前。此时复用到同轴的 resultBean.position = " + resultBean.position);

                        if ("sys_tyre_0001".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }
                        if ("sys_tyre_0003".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }

                    } else if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position) || "LEFT_REAR".equalsIgnoreCase(resultBean.position)) {

                        X3LogUtils.e("tyreIdentifyCount", " 这是只有后。此时复用到同轴的 resultBean.position = " + resultBean.position);


                        if ("sys_tyre_0007".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }

                        if ("sys_tyre_0005".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }

                    }
                }


            } else if (tyreIdentifyCount == 3) {
                Set<String> mapKeys = tyreIdentifyPositionMap.keySet();

                // With three of four positions known, exactly one key is left here. If the map
                // already holds all four, mis stays empty and no result is reused.
                Set<String> missingKeys = new HashSet<>(all_Tyre_Keys);
                missingKeys.removeAll(mapKeys);

                String mis = "";
                if (!missingKeys.isEmpty()) {
                    for (String missing : missingKeys) {
                        mis = missing;
                        break;
                    }
                }

                // A result fills its own tyre and also the other tyre on the same axle, but only
                // when that one is the missing position. For example, a map of LEFT_FRONT,
                // RIGHT_FRONT and LEFT_REAR gives mis RIGHT_REAR, so a LEFT_REAR result fills
                // sys_tyre_0005 and sys_tyre_0007.
                if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position)) {

                    if ("sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_FRONT".equalsIgnoreCase(mis) && "sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                } else if ("LEFT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_REAR".equalsIgnoreCase(mis) && "sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                } else if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }


                    if ("LEFT_REAR".equalsIgnoreCase(mis) && "sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                } else if ("RIGHT_FRONT".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("LEFT_FRONT".equalsIgnoreCase(mis) &&"sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                }
            } else {
                if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                } else if ("LEFT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                } else if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                } else if ("RIGHT_FRONT".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                }
            }

        }


        // Runs once after all items are visited, even when no item matched the result.
        showTyreInfo(tyreDataList);

    }


    /**
     * Writes brand, size and age into the question entries keyed by sn 001, 002 and 003. Only
     * non-empty result fields overwrite, so a blank field keeps the value already entered.
     * isAiIdentify is set only when at least one field is written.
     */
    private void handleSingleTyreAiResult(DetectionNewBean.QuestionToItemDetectionBean qtb, TireIdentificationBean resultBean) {
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;
        // A null or empty list is replaced by a new empty list owned by the item. The check below
        // then sends it to the append-only branch.
        if (X3StringUtils.isListEmpty(questionList)) {
            questionList = new ArrayList<>();
            qtb.questionList = questionList;
        }

        if (!X3StringUtils.isListEmpty(questionList)) {
            if (!X3StringUtils.isEmpty(resultBean.tireBrandName) || !X3StringUtils.isEmpty(resultBean.tireBrandCode) || !X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                boolean hasBrand = false;
                // Every entry with sn 001 is updated, not just the first, and sn is compared
                // case-insensitively.
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("001".equalsIgnoreCase(qlb.sn)) {
                        if (!X3StringUtils.isEmpty(resultBean.tireBrandName)) {
                            qlb.answer = resultBean.tireBrandName;
                        }
                        if (!X3StringUtils.isEmpty(resultBean.tireBrandCode)) {
                            qlb.iconKey = resultBean.tireBrandCode;
                        }
                        if (!X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                            qlb.iconUrl = resultBean.tireBrandIconUrl;
                        }
                        qtb.isAiIdentify = true;
                        hasBrand = true;
                    }
                }

                // When no brand entry exists one is appended, so repeated results update that
                // entry instead of adding copies.
                if (!hasBrand) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean brandBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    if (!X3StringUtils.isEmpty(resultBean.tireBrandName)) {
                        brandBean.answer = resultBean.tireBrandName;
                    }
                    if (!X3StringUtils.isEmpty(resultBean.tireBrandCode)) {
                        brandBean.iconKey = resultBean.tireBrandCode;
                    }
                    if (!X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                        brandBean.iconUrl = resultBean.tireBrandIconUrl;
                    }

                    brandBean.sn = "001";
                    qtb.isAiIdentify = true;
                    questionList.add(brandBean);
                }

            }


            if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                boolean hasSize = false;
                // Same update-or-append rule as the brand entry, keyed by sn 002.
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("002".equalsIgnoreCase(qlb.sn)) {

                        if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                            qlb.answer = resultBean.tireSize;
                            qtb.isAiIdentify = true;
                        }
                        hasSize = true;
                    }
                }
                if (!hasSize) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean sizeBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                        sizeBean.sn = "002";
                        sizeBean.answer = resultBean.tireSize;
                        qtb.isAiIdentify = true;
                        questionList.add(sizeBean);
                    }
                }


            }


            if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                boolean hasAge = false;
                // Same update-or-append rule, keyed by sn 003.
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("003".equalsIgnoreCase(qlb.sn)) {
                        if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                            qlb.answer = resultBean.tireAge;
                            qtb.isAiIdentify = true;
                        }
                        hasAge = true;
                    }
                }
                if (!hasAge) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean ageBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                        ageBean.sn = "003";
                        ageBean.answer = resultBean.tireAge;
                        qtb.isAiIdentify = true;
                        questionList.add(ageBean);
                    }

                }

            }


        } else {
            // The list had no entries, so entries are only appended, in brand, size, age order. An
            // entry is added only when its field is present, so an all-empty result leaves the
            // list empty.
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean brandBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            if (!X3StringUtils.isEmpty(resultBean.tireBrandName)) {
                brandBean.answer = resultBean.tireBrandName;
            }
            if (!X3StringUtils.isEmpty(resultBean.tireBrandCode)) {
                brandBean.iconKey = resultBean.tireBrandCode;
            }
            if (!X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                brandBean.iconUrl = resultBean.tireBrandIconUrl;
            }
            if (!X3StringUtils.isEmpty(resultBean.tireBrandName) || !X3StringUtils.isEmpty(resultBean.tireBrandCode) || !X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                brandBean.sn = "001";
                qtb.isAiIdentify = true;
                questionList.add(brandBean);
            }

            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean sizeBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                sizeBean.answer = resultBean.tireSize;
                sizeBean.sn = "002";
                qtb.isAiIdentify = true;
                questionList.add(sizeBean);
            }

            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean ageBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                ageBean.answer = resultBean.tireAge;
                ageBean.sn = "003";
                qtb.isAiIdentify = true;
                questionList.add(ageBean);
            }

        }
    }

    /**
     * Positions match case-insensitively, and any unknown key yields an empty label.
     */
    private String getTyreLabel(String key) {
        if ("LEFT_FRONT".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_left_front);
        } else if ("RIGHT_FRONT".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_right_front);
        } else if ("LEFT_REAR".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_left_rear);
        } else if ("RIGHT_REAR".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_right_rear);
        }
        return "";
    }

    /**
     * The in-progress text and the hidden retry button are set before any upload starts. With an
     * empty list they stay that way and nothing is uploaded.
     */
    private void carInteriorAiRetry() {
        tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_ing));
        tv_car_interior_retry.setVisibility(View.GONE);

        List<TireIdentificationPic> mList = carInteriorPicAdapter.getmList();

        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                // re-upload only the pictures whose recognition failed (status 3)
                if (pic.identificationStatus == 3) {
                    // Moving the picture off status 3 keeps a second retry from picking it up
                    // again while this upload is still running.
                    pic.identificationStatus = 1;
                    carInteriorPicAdapter.replacePic(pic);

                    // Each failed picture gets its own helper and listener, so one picture's
                    // callbacks never act on another.
                    UpLoadCarInteriorPicHelper upLoadCarInteriorPicHelper = new UpLoadCarInteriorPicHelper();
                    upLoadCarInteriorPicHelper.setOnPicUpLoadListener(new UpLoadCarInteriorPicHelper.OnPicUpLoadListener() {
                        @Override
                        public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int reqCode, CameraBean cameraBean) {
                            // When the presenter is null the uploaded file is not sent for
                            // recognition, and the picture keeps status 1.
                            if (mPresenter != null) {
                                mPresenter.instrumentUpholsteryRecognition(awsFileBean.downloadUrl, originPath, awsFileBean);
                            }
                        }

                        @Override
                        public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                            // The failure is recorded as status 3, and the retry button is shown
                            // again so the user can start another attempt.
                            TireIdentificationPic carPicBean = new TireIdentificationPic();
                            carPicBean.identificationStatus = 3;

                            carInteriorPicAdapter.replacePic(carPicBean);
                            tv_car_interior_result.setText(
                                    X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result)

                                            + " :  "
                                            + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no)

                            );
                            tv_car_interior_retry.setVisibility(View.VISIBLE);

                        }
                    });
                    upLoadCarInteriorPicHelper.savePicture(X3FirstAloneActivity.this,
                            pic.path,
                            X3Constent.CameraRequestCode.FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE,
                            X3FileUtils.AI_FUNCTION_PATH,
                            X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
                }


            }
        }

    }

}
