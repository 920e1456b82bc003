/*
 * Shows the upload time and recognized text of one voice-detection task in a bottom sheet
 * stretched to full height. newInstance stores the task as a Serializable argument; initView finds
 * the views, reads that argument back and fills them. setTaskBean can swap in new data and rebind
 * later. Taps outside do not close the sheet, but swiping down or tapping the back area does.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.dialog.X3BaseBottomSheetDialogFragment;
import com.google.android.material.R;

/**
 * X3 录音详情弹窗
 * 用于显示单个语音检测任务的详细信息
 */
public class X3VivioAudioDetailDialog extends X3BaseBottomSheetDialogFragment {
    private static final String TAG = "X3VivioAudioDetailDialog";
    
    /**
     * Key under which newInstance writes the task and parseArguments reads it back.
     */
    private static final String ARG_TASK_BEAN = "arg_task_bean";
    
    private X3VivioTaskBean taskBean;
    
    // UI控件
    private FrameLayout flBack;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTimeInfo;
    private TextView tvDetectionCount;
    private TextView tvFullText;
    
    /**
     * 创建弹窗实例
     */
    @NonNull
    public static X3VivioAudioDetailDialog newInstance(@NonNull X3VivioTaskBean taskBean) {
        X3VivioAudioDetailDialog dialog = new X3VivioAudioDetailDialog();
        Bundle args = new Bundle();
        // Keeping the task in the arguments Bundle lets it come back with the fragment when the
        // system recreates it.
        args.putSerializable(ARG_TASK_BEAN, taskBean);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    protected void initConfig() {
        super.initConfig();
        
        // 不支持点击外部关闭，允许下滑关闭弹窗
        setAllowTouchOutsideDismiss(false);
        setAllowSwipeToDismiss(true);
        
        // 强制设置为全屏模式
        setFullScreen(true);
    }
    
    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // 确保弹窗完全展开为全屏
        if (getDialog() != null) {
            // R here is the Material library's, so this id names the sheet container of the
            // Material bottom sheet dialog; this file's own layout and view ids are written with
            // the full package.
            View bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // 设置为全屏高度
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                // Stretching the container to MATCH_PARENT makes the sheet fill the screen instead
                // of wrapping its content.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomSheet.setLayoutParams(layoutParams);
            }
        }
        setDraggableStatus(true);
    }
    
    @Override
    protected int getLayoutId() {
        return com.belvivia.mechanic_base.R.layout.x3_dialog_vivio_audio_detail;
    }
    
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // 初始化控件
        flBack = view.findViewById(com.belvivia.mechanic_base.R.id.fl_back);
        ivBack = view.findViewById(com.belvivia.mechanic_base.R.id.iv_back);
        tvTitle = view.findViewById(com.belvivia.mechanic_base.R.id.tv_title);
        tvTimeInfo = view.findViewById(com.belvivia.mechanic_base.R.id.tv_time_info);
        tvDetectionCount = view.findViewById(com.belvivia.mechanic_base.R.id.tv_detection_count);
        tvFullText = view.findViewById(com.belvivia.mechanic_base.R.id.tv_full_text);
        
        // 设置返回按钮
        flBack.setOnClickListener(v -> dismiss());
        
        // 解析参数并绑定数据
        parseArguments();
        bindData();
    }
    
    /**
     * 解析传入的参数
     */
    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            taskBean = (X3VivioTaskBean) args.getSerializable(ARG_TASK_BEAN);
        }
    }
    
    /**
     * 绑定数据到UI
     */
    private void bindData() {
        // With no task or no audio record, the views keep their layout defaults, including the
        // detection count line, which is hidden only further down.
        if (taskBean == null || taskBean.audioRecInfoBean == null) {
            return;
        }
        
        X3VivioAudioRecInfoBean audioInfo = taskBean.audioRecInfoBean;
        
        // 标题
        tvTitle.setText(mContext.getString(com.belvivia.mechanic_base.R.string.x3_audio_detail_title));
        
        // 上传时间
        String timeStr = formatTime(audioInfo.getMgtModified());
        tvTimeInfo.setText(timeStr);
        
        // 检测次数（隐藏）
        tvDetectionCount.setVisibility(View.GONE);
        
        // 识别结果
        String fullText = audioInfo.getFullText();
        // A null or empty text, as X3StringUtils.isEmpty judges it, shows the no-result string
        // instead.
        if (!X3StringUtils.isEmpty(fullText)) {
            tvFullText.setText(fullText);
        } else {
            tvFullText.setText(mContext.getString(com.belvivia.mechanic_base.R.string.x3_no_recognition_result));
        }
    }
    
    /**
     * 格式化时间显示
     * @param time 原始时间字符串
     * @return 将 "-" 换成 "/" 并截取前 16 个字符后的时间字符串
     */
    private String formatTime(String time) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        
        // 将 "-" 替换为 "/" 以适配格式
        try {
            // For example, an input shaped like yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd HH:mm, its
            // first 16 characters; strings of 16 characters or fewer only have their dashes
            // swapped.
            String formatted = time.replace("-", "/");
            // 只保留前 16 个字符
            if (formatted.length() > 16) {
                formatted = formatted.substring(0, 16);
            }
            return formatted;
        } catch (Exception e) {
            return time;
        }
    }
    
    /**
     * 更新任务数据
     */
    public void setTaskBean(X3VivioTaskBean taskBean) {
        this.taskBean = taskBean;
        // 如果视图已经创建，则重新绑定数据
        if (tvFullText != null) {
            bindData();
        }
    }
    
    /**
     * 获取任务数据
     */
    public X3VivioTaskBean getTaskBean() {
        return taskBean;
    }
}
