/*
 * Builds the profile screen: a header with avatar, nickname, phone and VIP banner, and a menu
 * whose rows depend on the stored TRY_VIP flag and the user's state. updateUserData is the single
 * refresh path; it runs on start, pull-to-refresh, activity results, LoginCallMine events and
 * after logout or trial success, and it rewrites both the header and the menu. Menu taps dispatch
 * on the row title string. Login goes through openPhoneLoginActivity, whose PhoneLogin callbacks
 * post delayed handler messages that open PhoneLoginActivity or WeChat login. Tapping the VIP
 * banner fetches the pay list and opens one of three pay screens.
 */
package com.talrito.shitu.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrito.shitu.R;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.activity.history.HistoryActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.BaseFragment;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.NewPayListModel;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.bean.ShareModel;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.utils.LogUtils;
import com.talrito.shitu.view.dialog.LoginSuccessDialog;
import com.talrito.shitu.view.dialog.LogoutDialog;
import com.talrito.shitu.view.dialog.ServiceNumberDialog;
import com.talrito.shitu.view.dialog.TryVipDialog;
import com.talrito.shitu.wxapi.LoginCallMine;
import com.talrito.shitu.wxapi.WeChat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {


    private Adapter adapter;
    private RecyclerView list;
    private ImageView user_icon;
    private TextView phone_number, nick_name, vip_time;
    private FrameLayout ad_layout;
    private LinearLayout phone_layout;
    private ImageView vip_state_img;
    /**
     * Null until the first updateUserData callback; the login paths return early while it is null.
     */
    private UserInfo userInfo;
    /**
     * Time of the last accepted one-click login attempt, used to ignore taps within 2000 ms.
     */
    private long downLoginTime = 0;


    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        vip_state_img = findViewById(R.id.vip_state_img);
        user_icon = findViewById(R.id.user_icon);
        phone_number = findViewById(R.id.phone_number);
        nick_name = findViewById(R.id.nick_name);
        vip_time = findViewById(R.id.vip_time);
        ad_layout = findViewById(R.id.ad_layout);
        phone_layout = findViewById(R.id.phone_layout);

    }

    @Override
    protected void initData() {
        // Starts empty; the rows are filled below and replaced again by updateUserData.
        adapter = new Adapter(R.layout.item_layout_mine, null);
        list.setLayoutManager(new LinearLayoutManager(App.self()));
        list.setAdapter(adapter);
        list.setFocusable(false);
        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);


        // This local shadows the RecyclerView field of the same name for the rest of the method.
        List<MineItemModel> list = new ArrayList<>();
        list.add(new MineItemModel(R.mipmap.mine_share_list_icon, "推荐给好友"));
        // The trial row appears only when the stored TRY_VIP flag is true; it defaults to false.
        if (App.sp().get("TRY_VIP", false)) {
            list.add(new MineItemModel(R.mipmap.try_list_item_icon, "会员试用"));
        }
        list.add(new MineItemModel(R.mipmap.mine_list_item2_icon, "关于我们"));
        list.add(new MineItemModel(R.mipmap.mine_list_item3_icon, "在线客服"));
        list.add(new MineItemModel(R.mipmap.mine_list_item4_icon, "历史记录"));
        adapter.setNewData(list);

        // Cast assumes the banner sits inside a RelativeLayout. Width is screen width minus 15dp,
        // and height is 0.31 of that, e.g. 1080 px minus 45 px gives 1035 wide and
        // (int)(1035*0.31)=320 high.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vip_state_img.getLayoutParams();
        layoutParams.width = App.window().width() - App.window().dp2px(15);
        layoutParams.height = (int) ((App.window().width() - App.window().dp2px(15)) * 0.31);
        vip_state_img.setLayoutParams(layoutParams);

        // Replaces this initial menu once user data arrives, since the logout row depends on
        // state.
        updateUserData();
    }

    private static class MineItemModel {
        private int iconResId;
        private String title;

        public MineItemModel(int iconResId, String title) {
            this.iconResId = iconResId;
            this.title = title;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private static class Adapter extends BaseQuickAdapter<MineItemModel, BaseViewHolder> {
        public Adapter(int layoutResId, @Nullable List<MineItemModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MineItemModel item) {
            ImageView icon;
            TextView title;
            icon = helper.getView(R.id.icon);
            title = helper.getView(R.id.title);
            View line = helper.getView(R.id.line_view);
            // Hides the divider under the last row only, e.g. with 5 rows only position 4 hides
            // it.
            if (helper.getLayoutPosition() == (getData().size() - 1)) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            icon.setImageResource(item.iconResId);
            title.setText(item.title);
        }
    }

    public void getPayListData() {
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MineItemModel model = (MineItemModel) adapter.getData().get(position);
            // Titles here must match exactly the strings added to the list, or the tap does
            // nothing.
            switch (model.title) {
                case "推荐给好友":
                    Http.getInstance().getShareUrl(new HttpResult<ShareModel>() {
                        @Override
                        public void success(int code, ShareModel model) {
                            String url = model.getLink();
                            // The content is concatenated with "" so a String is always passed.
                            WeChat.getInstance().shareToChat(url, model.getTitle(), model.getContent() + "");
                        }

                        @Override
                        public void over() {

                        }
                    });
                    break;
                case "关于我们":
                    startActivity(new Intent(getContext(), AboutActivity.class));
                    break;
                case "隐私政策":
                    startActivity(new Intent(getContext(), AgreementActivity.class).putExtra("type", "隐私政策"));
                    break;
                case "服务协议":
                    startActivity(new Intent(getContext(), AgreementActivity.class).putExtra("type", "服务协议"));
                    break;
                case "退出登录":
                    new LogoutDialog(getContext(), id -> {
                        // The dialog reports a new id; a null or empty id is treated as failure,
                        // and the stored UID is left unchanged.
                        if (id == null) {
                            Toast.makeText(App.self(), "退出时发生错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!id.equals("")) {
                            // The returned id becomes the stored UID before the refresh, so
                            // updateUserData loads the new account. The stored device identifiers
                            // are then sent again, with empty strings when missing.
                            App.sp().put("UID", id.toString());
                            updateUserData();
                            Http.getInstance().reportIMEI(App.sp().getString("imei", ""), App.sp().getString("oaid", ""),
                                    App.sp().getString("mac", ""), App.sp().getString("androidid", ""), null);
                        } else {
                            Toast.makeText(App.self(), "退出时发生错误", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                    break;
                case "历史记录":
                    startActivity(new Intent(getContext(), HistoryActivity.class));
                    break;
                case "在线客服":
                    new ServiceNumberDialog(getContext()).show();
                    break;
                case "测试入口":
                    getPayListData();
                    break;
                case "会员试用":
                    new TryVipDialog(getContext(), true, id -> {
                        // The trial request runs only after the dialog callback fires, and the
                        // screen refreshes only on success.
                        Http.getInstance().vipShiYong(new HttpResult<NewPayListModel>() {
                            @Override
                            public void success(int code, NewPayListModel newPayListModel) {
                                updateUserData();
                            }

                            @Override
                            public void over() {

                            }
                        });
                    }).show();
                    break;
            }
        });

        phone_layout.setOnClickListener(v -> {
            openPhoneLoginActivity();
        });

        SwipeRefreshLayout refresh_layout = findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(() -> {
            // The spinner is dismissed at once rather than waiting for the user-data request.
            refresh_layout.setRefreshing(false);
            updateUserData();
        });
        vip_state_img.setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.user_info_layout).setOnClickListener(this);
    }

    /**
     * The message codes are instance fields, so they are read through the handler instance, e.g.
     * handler.WE_CHAT_LOGIN.
     */
    private static class MyHandler extends Handler {
        public final int OTHER_LOGIN = 0;
        public final int WE_CHAT_LOGIN = 1;

        private MyHandler(@NonNull Looper looper) {
            super(looper);
        }

    }

    /**
     * Anonymous subclass on the main looper, so startActivityForResult and the WeChat call run on
     * the UI thread after the posted delay.
     */
    private MyHandler handler = new MyHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case OTHER_LOGIN:
                    // Request code 200; onActivityResult refreshes user data whatever the code.
                    startActivityForResult(new Intent(getActivity(), PhoneLoginActivity.class), 200);
                    break;
                case WE_CHAT_LOGIN:
                    WeChat.getInstance().login(WeChat.Type.LOGIN_MINE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                break;
            case R.id.vip_state_img:
                http.payList(new HttpResult<PayListModel>() {
                    @Override
                    public void success(int code, PayListModel model) {
                        // Only code 0 proceeds, and temp_type "1", "2" or "3" picks the pay
                        // screen; any other value opens nothing.
                        if (code == 0) {
                            if (model.getTemp_type().equals("1")) {
                                startActivity(new Intent(getContext(), Pay1Activity.class));
                                // Posted sticky so EventBus keeps the model for the started
                                // activity to receive when it registers, even after this call
                                // returns.
                                EventBus.getDefault().postSticky(model);
                            }
                            if (model.getTemp_type().equals("2")) {
                                startActivity(new Intent(getContext(), Pay2Activity.class));
                                EventBus.getDefault().postSticky(model);
                            }

                            if (model.getTemp_type().equals("3")) {
                                startActivity(new Intent(getContext(), Pay3Activity.class));
                                EventBus.getDefault().postSticky(model);
                            }
                        }
                    }

                    @Override
                    public void over() {

                    }
                });


                break;
            case R.id.user_info_layout:
                // Ignores taps until user data has loaded.
                if (userInfo == null) {
                    return;
                }
                openPhoneLoginActivity();
                break;
        }
    }

    private void openPhoneLoginActivity() {
        if (userInfo == null) {
            return;
        }
        // State "1" tries the one-click PhoneLogin flow and state "2" opens PhoneLoginActivity
        // without the WeChat option; any other state does nothing.
        if (userInfo.getState().equals("1")) {
            // Throttle: a tap at t is accepted, one at t+1500 ms is ignored, and one at t+2001 ms
            // is accepted again.
            if (System.currentTimeMillis() > downLoginTime + 2000) {
                downLoginTime = System.currentTimeMillis();
                try {
                    // The cast throws if the host activity is not a CameraActivity; that exception
                    // and any thrown by login are caught and only logged.
                    CameraActivity fragmentActivity = (CameraActivity) getActivity();
                    PhoneLogin.getInstance().login(fragmentActivity, new PhoneLogin.PhoneLoginCallBack() {
                        @Override
                        public void success(String data) {
                            updateUserData();
                        }

                        @Override
                        public void weChat() {
                            // WeChat and other-phone choices wait 500 ms before acting, while an
                            // unsupported device falls through to the phone screen at once.
                            handler.sendEmptyMessageDelayed(handler.WE_CHAT_LOGIN, 500);
                        }

                        @Override
                        public void otherPhone() {
                            handler.sendEmptyMessageDelayed(handler.OTHER_LOGIN, 500);
                        }

                        @Override
                        public void notSupport() {
                            handler.sendEmptyMessageDelayed(handler.OTHER_LOGIN, 0);
                        }

                        @Override
                        public void back() {

                        }
                    });
                } catch (Exception e) {
                    LogUtils.e("权限请求异常");
                }
            }


        } else if (userInfo.getState().equals("2")) {
            startActivityForResult(new Intent(getContext(), PhoneLoginActivity.class).putExtra("action", "hideWeChat"), 200);
        }
    }


    /**
     * 用户信息
     */
    final void updateUserData() {
        // The callback stores userInfo first, so later taps see the fresh state, then rewrites
        // every header view.
        AppConfig.User.getUserInfo(true, userInfo -> {
            MineFragment.this.userInfo = userInfo;

            Glide.with(App.self()).load(userInfo.getAvatar()).apply(new RequestOptions().circleCrop()).into(user_icon);
            // An empty nickname keeps whatever text the view already shows.
            if (!userInfo.getNickname().equals("")) {
                nick_name.setText(userInfo.getNickname());
            }
            if (!userInfo.getTel().equals("")) {
                phone_number.setText(userInfo.getTel());
            } else {
                phone_number.setText("绑定手机");
            }
            // Only "1" counts as VIP; any other value shows the non-VIP banner and hides the
            // expiry text.
            if (userInfo.getIs_vip().equals("1")) {
                vip_state_img.setBackgroundResource(R.mipmap.vip_state2_pictrue);
                vip_time.setVisibility(View.VISIBLE);
            } else {
                vip_state_img.setBackgroundResource(R.mipmap.vip_state1_pictrue);
                vip_time.setVisibility(View.GONE);
            }
            vip_time.setText(userInfo.getVip_time());

            // Rebuilds the menu in place. Both branches add the same rows, and only users whose
            // state is not "1" also get the logout row at the end, e.g. state "2" with TRY_VIP
            // true gives 6 rows ending in logout.
            adapter.getData().clear();
            if (!userInfo.getState().equals("1")) {
                adapter.getData().add(new MineItemModel(R.mipmap.mine_share_list_icon, "推荐给好友"));
                if (App.sp().get("TRY_VIP", false)) {
                    adapter.getData().add(new MineItemModel(R.mipmap.try_list_item_icon, "会员试用"));
                }
                adapter.getData().add(new MineItemModel(R.mipmap.mine_list_item2_icon, "关于我们"));
                adapter.getData().add(new MineItemModel(R.mipmap.mine_list_item3_icon, "在线客服"));
                adapter.getData().add(new MineItemModel(R.mipmap.mine_list_item4_icon, "历史记录"));
                adapter.getData().add(new MineItemModel(R.mipmap.logout_icon, "退出登录"));

            } else {
                adapter.getData().add(new MineItemModel(R.mipmap.mine_share_list_icon, "推荐给好友"));
                if (App.sp().get("TRY_VIP", false)) {
                    adapter.getData().add(new MineItemModel(R.mipmap.try_list_item_icon, "会员试用"));
                }
                adapter.getData().add(new MineItemModel(R.mipmap.mine_list_item2_icon, "关于我们"));
                adapter.getData().add(new MineItemModel(R.mipmap.mine_list_item3_icon, "在线客服"));
                adapter.getData().add(new MineItemModel(R.mipmap.mine_list_item4_icon, "历史记录"));
            }
            // Passes the same list back so the adapter redraws with the rebuilt rows.
            adapter.setNewData(adapter.getData());
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so LoginCallMine events arriving while the
        // screen is stopped are not delivered here; the refresh on start covers them.
        EventBus.getDefault().register(this);
        updateUserData();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogin(LoginCallMine c) {
        updateUserData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateUserData();
        // Result code 201 also shows the login success dialog, whose callback does nothing.
        if (resultCode == 201) {
            new LoginSuccessDialog(getActivity(), id -> {

            }).show();
        }
    }
}
