/*
 * Adapts a Retrofit Observable of Result to two callbacks. A reply passes its code and data to
 * onResult, dropping msg, and the stream then ends in onOver. A failure is logged and goes
 * straight to onOver, without any onResult call.
 */
package com.talrito.shitu.base;

import com.talrito.shitu.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 读取服务器回包 {code, msg, data}:onResult 收到 code 与 data,onOver 在成功和失败之后都调用
 */
public abstract class HttpObserver<T> implements Observer<BaseHttp.Result<T>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseHttp.Result<T> result) {
        onResult(result.code, result.data);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("请求失败 " + e);
        onOver();
    }

    @Override
    public void onComplete() {
        onOver();
    }

    protected abstract void onResult(int code, T t);

    protected abstract void onOver();
}
