/*
 * Two-step callback: success with the server code and data, then over.
 */
package com.talrito.shitu.base;

/**
 * Http 每个请求的回调:success 收到服务器的 code 与数据,over 在请求结束(成功或失败)后调用
 */
public interface HttpResult<T> {
    void success(int code, T data);

    void over();
}
