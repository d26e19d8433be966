/* Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk, not served by any registry; the served com.baidu.aip:java-sdk is another API): only the members this app calls. */
package com.baidu.ocr.sdk.exception;

/** Why an OCR call failed. */
public class OCRError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OCRError(String message) {
        super(message);
    }

    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
