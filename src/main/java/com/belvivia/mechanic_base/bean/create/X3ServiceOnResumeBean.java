package com.belvivia.mechanic_base.bean.create;

//服务请求单加载时使用
public class X3ServiceOnResumeBean {}
