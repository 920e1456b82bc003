package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioSystemAnswerBean;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AsyncLayoutInflater asyncLayoutInflater;
    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedPointHolders = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedSystemHolders = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean isCreatingPointHolder = new AtomicBoolean(false);
    private final AtomicBoolean isCreatingSystemHolder = new AtomicBoolean(false);
    final int VOICE_IDENTIFYING = 2;
    final int ADD_POINT_BUTTON = 3;
    private final List<WeakReference<X3NineGridView>> nineGridViews = new ArrayList<>();
    private final LongSparseArray<WeakReference<AIGenCommentHelper>> aiGenHelperMap = new LongSparseArray<>();
    private boolean showHintRow = false;
    private int hintRowPosition = 0;
    private boolean showAddPointButton = false;
    private int addPointButtonPosition = 0;
    private String km;
    final VoiceDetectionCacheManager cacheManager = VoiceDetectionCacheManager.getInstance();
    public List<AloneNewBean.ItemQuestionListBean> dataList = new ArrayList<>();
    private final List<RowModel> rows = new ArrayList<>();
    private final LongSparseArray<String> answerDrafts = new LongSparseArray<>();
    final LongSparseArray<String> commentDrafts = new LongSparseArray<>();
    private final LongSparseArray<String> pointNameCache = new LongSparseArray<>();
    private final LongSparseArray<String> previousAnswerContent = new LongSparseArray<>();
    private final LongSparseArray<String> focusAnswerContent = new LongSparseArray<>();
    private final LongSparseArray<String> focusPointStatus = new LongSparseArray<>();
    private final Handler answerClearDebounceHandler = new Handler(Looper.getMainLooper());
    private final LongSparseArray<Runnable> pendingClearDeleteTasks = new LongSparseArray<>();
    private final Set<Long> emptyNamePointIds = new HashSet<>();
    private boolean lastIsAllComplete = false;
    private final Set<Long> emptyAnswerPointIds = new HashSet<>();
    private boolean lastIsAllAnswerComplete = false;
    private final LongSparseArray<X3VivioSystemAnswerBean> systemAnswerCountCache = new LongSparseArray<>();
    private final Handler systemAnswerCountHandler = new Handler(Looper.getMainLooper());
    private final Set<Long> pendingSaveSystemIds = new HashSet<>();
    private int focusedAdapterPos = -1;
    private int txVoiceTTsAdapterPos = -1;
    Context mContext;
    private Handler voiceHandler = new Handler();


    public class SystemTitleFlodHolder extends RecyclerView.ViewHolder {
        TextView tv_system_title;
        ImageView iv_title_right_arrow;
        ImageView iv_system_answer_status_icon;
        TextView tv_system_answer_status;
        public SystemTitleFlodHolder(@NonNull View itemView) {
            super(itemView);
            tv_system_title = itemView.findViewById(R.id.tv_system_title);
            iv_title_right_arrow = itemView.findViewById(R.id.iv_title_right_arrow);
            // 【需求】在折叠行显示 "答案未填全/已填全"
            iv_system_answer_status_icon = itemView.findViewById(R.id.iv_system_answer_status_icon);
            tv_system_answer_status = itemView.findViewById(R.id.tv_system_answer_status);

        }
    }

    /**
     * setHasStableIds must be called before the adapter is attached to a RecyclerView, which is
     * why it is called here in the constructor.
     */
    public X3VivioDetectionSystemPointAdapter(Context mContext) {
        this.mContext = mContext;
        km = UserInfoHelper.getInstance().getMileageUnit();
        // Enable stable IDs
        setHasStableIds(true);

    }

    /**
     * 预创建POINT ViewHolder
     */
    private void preCreatePointHolder(ViewGroup parent) {
        if (preCreatedPointHolders.size() >= 2) return;
        // The compare-and-set allows only one inflation in flight at a time, so with the size
        // check above the queue never holds more than two POINT holders.
        if (isCreatingPointHolder.compareAndSet(false, true)) {
            if (asyncLayoutInflater == null && mContext != null) {
                asyncLayoutInflater = new AsyncLayoutInflater(mContext);
            }
            // If there is no context there is no inflater, so the flag is cleared here; otherwise
            // no later call could ever start an inflation.
            if (asyncLayoutInflater == null) {
                isCreatingPointHolder.set(false);
                return;
            }
            // The callback of AsyncLayoutInflater runs on the main thread, and the view is not
            // attached to the parent. The flag is cleared in finally so a failed holder build does
            // not stop later pre-creation.
            asyncLayoutInflater.inflate(R.layout.x3_item_vivio_voice_point, parent, (view, r, p) -> {
                try {
                    PointViewHolder holder = new PointViewHolder(view);
                    preCreatedPointHolders.offer(holder);
                    X3LogUtils.e("⏱️AsyncInflate", "✅ 异步创建POINT ViewHolder完成，缓存数=" + preCreatedPointHolders.size());
                } catch (Exception e) {
                    X3LogUtils.e("⏱️AsyncInflate", "❌ 异步创建POINT ViewHolder失败: " + e.getMessage());
                } finally {
                    isCreatingPointHolder.set(false);
                }
            });
        }
    }

    /**
     * 预创建SYSTEM ViewHolder
     */
    private void preCreateSystemHolder(ViewGroup parent) {
        if (preCreatedSystemHolders.size() >= 2) return;
        // Same single-in-flight rule as the POINT path, kept with its own flag and queue so the
        // two row types do not block each other.
        if (isCreatingSystemHolder.compareAndSet(false, true)) {
            if (asyncLayoutInflater == null && mContext != null) {
                asyncLayoutInflater = new AsyncLayoutInflater(mContext);
            }
            if (asyncLayoutInflater == null) {
                isCreatingSystemHolder.set(false);
                return;
            }
            asyncLayoutInflater.inflate(R.layout.x3_item_vivio_voice_system_pic, parent, (view, r, p) -> {
                try {
                    DetectionTitleViewHolder holder = new DetectionTitleViewHolder(view);
                    preCreatedSystemHolders.offer(holder);
                    X3LogUtils.e("⏱️AsyncInflate", "✅ 异步创建SYSTEM ViewHolder完成，缓存数=" + preCreatedSystemHolders.size());
                } catch (Exception e) {
                    X3LogUtils.e("⏱️AsyncInflate", "❌ 异步创建SYSTEM ViewHolder失败: " + e.getMessage());
                } finally {
                    isCreatingSystemHolder.set(false);
                }
            });
        }
    }

    /**
     * 更新提示行和添加按钮的位置为列表末尾
     * 每次列表变化后都需要调用
     */
    private void updateDynamicRowPositions() {
        int dataCount = dataList == null ? 0 : dataList.size();

        if (showAddPointButton) {
            addPointButtonPosition = dataCount;
        }
        // Both dynamic rows sit after the data rows, with the hint row before the add button. For
        // example, with 5 data rows the hint row is at 5 and the button at 6; with the button
        // alone it is at 5. A null dataList counts as 0 rows.
        if (showHintRow) {
            if (showAddPointButton) {
                hintRowPosition = dataCount;
                addPointButtonPosition = dataCount + 1;
            } else {
                hintRowPosition = dataCount;
            }
        }
    }

    /**
     * 折叠/展开处理
     */
    private void systemFoldTitle(SystemTitleFlodHolder flodHolder, int pos) {
        // pos indexes dataList directly and must be below its size.
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = dataList.get(pos);
        flodHolder.tv_system_title.setText(X3StringUtils.getNoNUllStr(itemQuestionListBean.toItemDesc));

        int marginBottom = 0;
        if (itemQuestionListBean.isSystemFold) {
            // The 15dp bottom margin is set only while folded. It is reset to 0 when expanded so a
            // recycled view does not keep it.
            int dp15 = X3ScreenUtils.dipToPx(15, X3MyApp.getInstance().getApp());
            marginBottom = dp15;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flodHolder.itemView.getLayoutParams();
        // Layout params are set only when the margin changes, which avoids needless relayout on
        // every bind.
        if (params != null && params.bottomMargin != marginBottom) {
            params.bottomMargin = marginBottom;
            flodHolder.itemView.setLayoutParams(params);
        }

        if (itemQuestionListBean.isSystemFold) {
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_right_arrow_black);
        } else {
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_down_arrow_black);
        }

        // 【需求】在折叠行显示 "答案未填全/已填全"
        bindSystemFoldAnswerStatus(flodHolder, pos);

        // The listeners capture the bean, not the position, because folding shifts later rows;
        // systemFoldTitleStatus looks up the current index again.
        flodHolder.iv_title_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemFoldTitleStatus(flodHolder, itemQuestionListBean);
            }
        });
        flodHolder.tv_system_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemFoldTitleStatus(flodHolder, itemQuestionListBean);
            }
        });
    }

    /**
     * 绑定系统折叠行的答案完成状态显示
     * @param flodHolder 折叠标题ViewHolder
     * @param pos 当前系统项位置
     */
    private void bindSystemFoldAnswerStatus(SystemTitleFlodHolder flodHolder, int pos) {
        boolean allAnswered = areAllChildPointsAnswered(pos);

        // Each branch sets both the icon and the text, so a recycled holder never shows the
        // previous system's status.
        if (allAnswered) {
            // 所有子节点答案已填全 - 显示对勾
            flodHolder.iv_system_answer_status_icon.setImageResource(R.mipmap.x3_grey_check_mark);
            flodHolder.tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_already_finish));
        } else {
            // 存在未填全的答案 - 显示灰色圆圈
            flodHolder.iv_system_answer_status_icon.setImageResource(R.mipmap.x3_normal_cicrle_grey);
            flodHolder.tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_finish_work));
        }
    }

    private void systemFoldTitleStatus(SystemTitleFlodHolder flodHolder, AloneNewBean.ItemQuestionListBean itemQuestionListBean) {
        // indexOf goes by equals. A title that is no longer in dataList is ignored, so a stale
        // click changes nothing.
        int currentPos = dataList.indexOf(itemQuestionListBean);
        if (currentPos == -1) {
            X3LogUtils.e("Adapter_Fold", "折叠标题未在 dataList 中找到，跳过操作");
            return;
        }

        // This holds the state before the toggle: a folded title means this click expands it.
        boolean willExpand = itemQuestionListBean.isSystemFold;

        itemQuestionListBean.isSystemFold = !itemQuestionListBean.isSystemFold;

        // The flag is flipped even when there are no children to fold. The title then shows as
        // folded but no rows are removed and no refresh happens.
        if (!willExpand) {
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_right_arrow_black);

            // 计算要折叠的范围
            int[] foldRange = getFoldChildRange(currentPos);
            int startPos = foldRange[0];
            int endPos = foldRange[1];
            int foldCount = endPos - startPos;

            // A copy is stored because subList is a view of dataList, and clearing it on the next
            // step would also empty the saved list.
            if (foldCount > 0) {
                // 保存被折叠的子项到 foldedChildItems
                itemQuestionListBean.foldedChildItems = new ArrayList<>(
                    dataList.subList(startPos, endPos)
                );

                // 移除子项
                dataList.subList(startPos, endPos).clear();

                // 折叠后更新动态行位置到新的列表末尾
                updateDynamicRowPositions();

                notifyDataSetChanged();
                X3LogUtils.e("Adapter_Fold", "折叠: 移除子项 " + foldCount + " 条, dataList.size=" + dataList.size());
            }
        } else {
            // 展开 - 必须有子项才执行
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_down_arrow_black);

            // 检查是否有被折叠的子项
            if (itemQuestionListBean.foldedChildItems == null || itemQuestionListBean.foldedChildItems.isEmpty()) {
                // The flag is already flipped to expanded here, so an expand with nothing saved
                // only changes the arrow.
                return;
            }

            // 恢复被折叠的子项
            int insertPos = currentPos + 1;
            int count = itemQuestionListBean.foldedChildItems.size();

            // Saved children go back directly under their title, in their saved order.
            dataList.addAll(insertPos, itemQuestionListBean.foldedChildItems);

            // 清空临时保存的子项
            itemQuestionListBean.foldedChildItems = null;

            // 展开后更新动态行位置到新的列表末尾
            updateDynamicRowPositions();

            notifyDataSetChanged();
            X3LogUtils.e("Adapter_Fold", "展开: 恢复子项 " + count + " 条, dataList.size=" + dataList.size());
        }
    }

    /**
     * 返回折叠标题之后子项的范围 [start, end)，到下一个折叠标题或列表末尾为止
     */
    private int[] getFoldChildRange(int currentPos) {
        // The range is [start, end). For example, with titles at 0 and 4, folding 0 gives [1, 4),
        // so 3 rows. With no later title it runs to the end of the list, and a title in last place
        // gives an empty range.
        int startPos = currentPos + 1;
        int endPos = startPos;
        for (int i = startPos; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType)) {
                endPos = i;
                break;
            }
            endPos = i + 1;
        }
        return new int[]{startPos, endPos};
    }

}
