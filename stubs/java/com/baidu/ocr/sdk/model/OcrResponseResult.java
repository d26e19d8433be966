/* Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk, not served by any registry; the served com.baidu.aip:java-sdk is another API): only the members this app calls. */
package com.baidu.ocr.sdk.model;

/** A recognition result. The app only casts to this type and reads nothing from it. */
public class OcrResponseResult {
}
