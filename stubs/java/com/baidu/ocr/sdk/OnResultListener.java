/* Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk, not served by any registry; the served com.baidu.aip:java-sdk is another API): only the members this app calls. */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

/** Answer of an OCR call: a result or an error. */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
