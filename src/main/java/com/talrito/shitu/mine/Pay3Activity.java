package com.talrito.shitu.mine;

/**
 * 付费页模板 3(temp_type "3"):与模板 1 同一页面,套餐、支付与退出逻辑都沿用 Pay1Activity
 */
public class Pay3Activity extends Pay1Activity {
}
