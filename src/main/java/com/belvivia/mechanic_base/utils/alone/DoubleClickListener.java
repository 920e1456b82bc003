package com.belvivia.mechanic_base.utils.alone;

import android.view.View;

public class DoubleClickListener implements View.OnClickListener {
    /**
     * This field belongs to each instance, so clicks handled by other listener instances
     * do not count.
     */
    private long lastClickTime = 0;
    private static final long DOUBLE_TIME = 1000; // 双击间隔（毫秒）

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DOUBLE_TIME) {
            // 双击事件
            onDoubleClick(v);
        }
        // Updated on every click, so three clicks 400 ms apart fire onDoubleClick twice.
        lastClickTime = currentTime;

    }

    public void onDoubleClick(View v) {
        // 子类重写此方法处理双击逻辑
    }
}
