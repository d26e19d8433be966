/*
 * Immutable event: the paid flag is fixed at construction and read back unchanged through isOK().
 */
package com.talrito.shitu.wxapi;

/**
 * EventBus 事件:小程序支付返回
 * WXEntryActivity 收到 WXLaunchMiniProgram.Resp 后发出,
 * FaceOrderActivity / Pay1Activity / Pay2Activity 在 isOK() 为 true 时按已支付处理
 */
public class PayOk {

    private final boolean ok;

    public PayOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * @return true 支付成功
     */
    public boolean isOK() {
        return ok;
    }
}
