/*
 * Pairs a title TextView with its label and the question base id it belongs to.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.widget.TextView;

/**
 * 存储的时候用到的数据
 *
 */
public class AlonePointTitleBean {

    public TextView tv_son_title;
    public String label;
    public long questionBaseId;
}
