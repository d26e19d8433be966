/*
 * Holds the camera screen's navigation state in one process-wide instance. setCurrentPosition
 * records the bottom tab and the current page, and the ID-card side is set separately.
 * cropSearchHttp maps the current or a given page name to one SDKManager recognition call. The
 * fields are volatile so another thread's next read sees a write, but no lock ties the two
 * position fields together.
 */
package com.talrito.shitu.manage;

import android.util.Log;

/**
 * 记录相机页当前所在的页面(底部栏 + 精准识别的子标签),并按页面发起对应的识别请求
 */
public class PageChangeManager {

    private static final String TAG = "PageChangeManager";

    /**
     * 底部栏标题,name() 与 CameraActivity 底部栏的文字一致
     */
    public enum BottomViewTitle {
        /**
         * These Chinese identifiers double as display text and switch keys, so renaming a constant
         * changes what matches.
         */
        万能识图, 精准识别, 证件照, 我的
    }

    /**
     * 精准识别的子标签,name() 与 TabSelectView222.arr 的文字一致,顺序也相同
     */
    public enum TabTitle {
        /**
         * getTitleList returns the names in this declaration order.
         */
        行驶证, 驾驶证, 银行卡, 身份证, 拍照取字, 手写字, 二维码, 花草植物, 鸟兽动物, 发票
    }

    /**
     * 当前底部栏;启动时底部栏停在第一个标签(万能识图),不会回调点击
     */
    private volatile String currentBottomPosition = BottomViewTitle.万能识图.name();

    /**
     * 当前页面:万能识图、证件照取底部栏名,精准识别取子标签名
     */
    private volatile String currentCenterPosition = BottomViewTitle.万能识图.name();

    /**
     * 身份证拍哪一面:true 人像面,false 国徽面
     */
    private volatile boolean normalIdCardPosition = true;

    private PageChangeManager() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe without a lock.
     */
    private static class SingletonHolder {
        private static final PageChangeManager INSTANCE = new PageChangeManager();
    }

    public static PageChangeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 记录页面。空字符串(或 null)表示这一项不变:
     * 子标签点击传 ("", 子标签),只换页面;"我的" 传 (我的, ""),页面仍是离开前的那个。
     */
    public void setCurrentPosition(String bottomTitle, String centerTitle) {
        // Example: setCurrentPosition("", "银行卡") keeps the bottom tab and makes 银行卡 the page, so a
        // later cropSearchHttp(null) calls bankSearch.
        if (bottomTitle != null && !bottomTitle.isEmpty()) {
            currentBottomPosition = bottomTitle;
        }
        if (centerTitle != null && !centerTitle.isEmpty()) {
            currentCenterPosition = centerTitle;
        }
        Log.i(TAG, "setCurrentPosition: " + currentBottomPosition + " / " + currentCenterPosition);
    }

    /**
     * 当前页面名,从不为 null
     */
    public String getCurrentCenterPosition() {
        return currentCenterPosition;
    }

    public boolean getIdCardPosition() {
        return normalIdCardPosition;
    }

    public void setNormalIdCardPosition(boolean front) {
        normalIdCardPosition = front;
    }

    /**
     * 精准识别的子标签名(每次返回新数组)
     */
    public String[] getTitleList() {
        TabTitle[] titles = TabTitle.values();
        String[] list = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            list[i] = titles[i].name();
        }
        return list;
    }

    /**
     * 对 CurrentImgPath.imgPath 的图片发起识别。name 为 null 时按当前页面识别,
     * 否则按 name 指定的种类(页面名,或历史记录的分类名,如 "万能")。
     * 结果经 SDKManager 当前的 ResultImp 回调,调用前须先 setResultImp。
     */
    public void cropSearchHttp(String name) {
        // trim lets a name with stray spaces still match a case; a null name takes the current
        // page and never reaches trim.
        String kind = name == null ? getCurrentCenterPosition() : name.trim();
        SDKManager sdk = SDKManager.getInstance();
        Log.i(TAG, "cropSearchHttp: " + kind);
        // Matches exact text: 万能 shares the 万能识图 branch. An unmatched name, such as 我的 or 精准识别,
        // only logs and starts nothing.
        switch (kind) {
            case "万能识图":
            case "万能":
                sdk.recognizeAllMethodNew();
                break;
            case "行驶证":
                sdk.recognizeVehicleLicense();
                break;
            case "驾驶证":
                sdk.recognizeDrivingLicense();
                break;
            case "银行卡":
                sdk.bankSearch();
                break;
            case "身份证":
                sdk.cardword();
                break;
            case "拍照取字":
                sdk.takePhotoGetText();
                break;
            case "手写字":
                sdk.handwritRecognized();
                break;
            case "花草植物":
                sdk.plantRecognized();
                break;
            case "鸟兽动物":
                sdk.animalRecognized();
                break;
            case "发票":
                sdk.invoiceRecognized();
                break;
            case "二维码":
                sdk.qRCodeRecognized();
                break;
            case "证件照":
                sdk.faceRecognized();
                break;
            default:
                Log.e(TAG, "cropSearchHttp: 没有对应的识别 " + kind);
                break;
        }
    }
}
