package com.talrito.shitu.wxapi;

/**
 * EventBus 事件:WeChat.Type.LOGIN_MINE 的微信登录成功(UID 已保存)
 * 由 WXEntryActivity 发出,MineFragment 接收后刷新用户信息
 */
public class LoginCallMine {
}
