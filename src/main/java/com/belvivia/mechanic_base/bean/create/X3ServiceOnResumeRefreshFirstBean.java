package com.belvivia.mechanic_base.bean.create;

//服务请求单刷新 只给第一个添加tag使用
public class X3ServiceOnResumeRefreshFirstBean {
}
