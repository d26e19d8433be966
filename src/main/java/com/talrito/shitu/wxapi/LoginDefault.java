package com.talrito.shitu.wxapi;

/**
 * EventBus 事件:WeChat.Type.LOGIN_DEFAULT 的微信登录成功(UID 已保存)
 * 由 WXEntryActivity 发出,PhoneLoginActivity 接收
 */
public class LoginDefault {
}
