/*
 * Keeps app-wide constants and two mutable base addresses, and caches the current user's info for
 * the session. User.getUserInfo answers from the cache when it belongs to the uid now stored under
 * "UID" in SP, and otherwise fetches through Http. jumpVipPage always fetches, then either reports
 * a member or opens one of three payment pages chosen by the pay list's temp_type. It posts that
 * list as a sticky event for the page to pick up.
 */
package com.talrito.shitu.base;

import android.app.Activity;
import android.content.Intent;

import com.talrito.shitu.app.App;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.mine.Pay1Activity;
import com.talrito.shitu.mine.Pay2Activity;
import com.talrito.shitu.mine.Pay3Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局配置: 服务器地址、编码、微信 AppId,以及当前用户
 */
public class AppConfig {

    public static final String UTF8 = "UTF-8";

    /**
     * 微信开放平台 AppId(占位设置)
     */
    public static final String WX_APP_ID = "wx_app_id";

    /**
     * App 服务器地址;本机的替身服务器启动后把它指向自己
     */
    public static String BASE_URL = "http://localhost:8080/";

    /**
     * 识别服务地址,HttpUtil 与 Auth* 用它替换 https://aip.baidubce.com
     */
    public static String AI_HOST = "https://aip.baidubce.com";

    public static class User {

        /**
         * Shared by all callers and filled only by a successful fetch; it is never cleared here,
         * so the uid check is what invalidates it after a user change.
         */
        private static UserInfo userInfo;
        /**
         * 缓存所属的用户(SP "UID"),登录、退出后换了用户就重新请求
         */
        private static String userUid;

        /**
         * 获取用户信息,refresh 为 true 或没有当前用户的缓存时重新请求
         */
        public static void getUserInfo(boolean refresh, Call call) {
            // uid is read before the request and stored with the result, so the cache is keyed to
            // the user who was current when the fetch began.
            String uid = App.sp().getString("UID", "");
            if (!refresh && userInfo != null && uid.equals(userUid)) {
                call.info(userInfo);
                return;
            }
            Http.getInstance().getUserInfo(new HttpResult<UserInfo>() {
                @Override
                public void success(int code, UserInfo data) {
                    // A non-zero code or null data calls nothing, so a caller waiting on info gets
                    // no callback when the fetch fails.
                    if (code == 0 && data != null) {
                        userInfo = data;
                        userUid = uid;
                        call.info(data);
                    }
                }

                @Override
                public void over() {

                }
            });
        }

        /**
         * 会员直接回调 isVip(true);不是会员则按模板打开付费页并回调 isVip(false)
         */
        public static void jumpVipPage(Activity activity, VipState state) {
            getUserInfo(true, info -> {
                // Any value other than "1" counts as not a member.
                if (info.getIs_vip().equals("1")) {
                    state.isVip(true);
                    return;
                }
                Http.getInstance().payListInit(new HttpResult<PayListModel>() {
                    @Override
                    public void success(int code, PayListModel data) {
                        // Pay1Activity is the default: temp_type "2" picks Pay2Activity, "3" picks
                        // Pay3Activity, and any other value stays on Pay1Activity.
                        Class<?> page = Pay1Activity.class;
                        if (data.getTemp_type().equals("2")) {
                            page = Pay2Activity.class;
                        } else if (data.getTemp_type().equals("3")) {
                            page = Pay3Activity.class;
                        }
                        activity.startActivity(new Intent(activity, page));
                        // Posted as sticky, so the payment page still receives it even though it
                        // subscribes after this post.
                        EventBus.getDefault().postSticky(data);
                        state.isVip(false);
                    }

                    @Override
                    public void over() {

                    }
                });
            });
        }

        public interface Call {
            void info(UserInfo userInfo);
        }

        public interface VipState {
            void isVip(boolean isVip);
        }
    }
}
