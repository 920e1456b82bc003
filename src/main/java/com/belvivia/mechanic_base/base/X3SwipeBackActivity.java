package com.belvivia.mechanic_base.base;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 控制滑动的基类
 */
public class X3SwipeBackActivity extends RxAppCompatActivity {

}
