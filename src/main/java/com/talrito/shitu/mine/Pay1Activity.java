/*
 * Shows a membership purchase page: a three-column grid of price plans, an agreement checkbox and
 * a pay button that starts a WeChat mini-program payment for the chosen plan. The plan list
 * arrives as a sticky EventBus event, which is received once the activity registers in onStart,
 * and the middle plan is preselected. Plan choice is tracked through the shared payId field and
 * the InfoBean select flags, which the adapter reads when it draws each cell. A PayOk event closes
 * the page after payment. Each onStart also asks for phone-state permission and, once it is
 * granted, reports device identifiers.
 */
package com.talrito.shitu.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrito.shitu.R;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.app.permission.Permission;
import com.talrito.shitu.app.permission.RequestBuilder;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.bean.WeChatOrder;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.utils.LogUtils;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.view.dialog.PayExitDialog;
import com.talrito.shitu.view.dialog.PhoneStatePermissionDialog;
import com.talrito.shitu.wxapi.PayOk;
import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.pro.aq;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Pay1Activity extends BaseActivity {

    private ImageView checkbox;
    private RecyclerView list;
    private SwipeRefreshLayout refresh_layout;
    private Button submit;
    private Adapter adapter;
    /**
     * The agreement starts ticked, so paying works without touching the checkbox until the user
     * unticks it.
     */
    private boolean isCheck = true;
    /**
     * Only the value "main" changes behaviour: leaving the page then also opens CameraActivity.
     */
    private String action = "";
    private MarqueeView marqueeView;

    private boolean isShowExitDialog = true;
    /**
     * Stays empty until eventPayList or a grid tap sets it, and getOrder sends whatever it holds
     * at that moment.
     */
    protected String payId = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_2;
    }

    @Override
    protected void initView() {
        checkbox = findViewById(R.id.checkbox);
        list = findViewById(R.id.list);
        refresh_layout = findViewById(R.id.refresh_layout);
        submit = findViewById(R.id.submit);
        marqueeView = findViewById(R.id.animation_layout_main_layout);

        // A missing or empty extra both become "", so the later action.equals("main") checks never
        // see null.
        String actionExtra = getIntent().getStringExtra("action");
        if (actionExtra != null && !actionExtra.equals("")) {
            action = actionExtra;
        } else {
            action = "";
        }
    }

    @Override
    protected void initData() {
        // The adapter starts with no data; eventPayList fills it with three plans, which matches
        // the 3-column grid.
        adapter = new Adapter(R.layout.pay_2_list_item, null);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        list.setFocusable(false);
        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheck) {
                    Toast.makeText(App.self(), "请先勾选同意协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the stored IS_SHOW_START_AD flag is false, the user is fetched first and a
                // state of "1" shows the log-in toast instead of ordering; otherwise the order is
                // placed directly.
                if (!App.sp().getBoolean("IS_SHOW_START_AD", true)) {
                    AppConfig.User.getUserInfo(false, user -> {
                        if (user.getState().equals("1")) {
                            ToastUtils.makeToast(App.self(), "请先登录后付费！");
                        } else {
                            getOrder(payId);
                        }
                    });
                } else {
                    getOrder(payId);
                }
            }
        });

        // Nothing is reloaded here: the refresh spinner is stopped as soon as the pull gesture
        // starts it.
        refresh_layout.setOnRefreshListener(() -> refresh_layout.setRefreshing(false));

        checkbox.setOnClickListener(v -> {
            // Image state_1 is shown for unticked and state_2 for ticked, and isCheck flips with
            // it.
            if (isCheck) {
                checkbox.setImageResource(R.mipmap.pay_2_checkbox_state_1);
                isCheck = false;
            } else {
                checkbox.setImageResource(R.mipmap.pay_2_checkbox_state_2);
                isCheck = true;
            }
        });

        findViewById(R.id.text1).setOnClickListener(v -> startActivity(new Intent(Pay1Activity.this, AgreementActivity.class).putExtra("type", "隐私政策")));

        findViewById(R.id.text2).setOnClickListener(v -> startActivity(new Intent(Pay1Activity.this, AgreementActivity.class).putExtra("type", "服务协议")));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every plan is unselected first so that only the tapped one ends up selected,
                // because the adapter shows mark_1 for each item whose flag is set.
                List<PayListModel.InfoBean> data = adapter.getData();

                for (PayListModel.InfoBean bean : data) {
                    bean.setSelect(false);
                }

                // The button text is set in an async callback: members with is_vip "1" see the
                // renewal label, and everyone else sees the tapped plan's own button text.
                AppConfig.User.getUserInfo(false, new AppConfig.User.Call() {
                    @Override
                    public void info(UserInfo user) {
                        if (user.getIs_vip().equals("1")) {
                            submit.setText("立即续费");
                        } else {
                            submit.setText(data.get(position).getButton());
                        }
                    }
                });

                payId = data.get(position).getId();
                data.get(position).setSelect(true);
                // The same list is passed back in so the grid redraws with the new select flags.
                adapter.setNewData(data);
            }
        });

    }

    private void getOrder(String payId) {

        // The server creates the order for the given plan id; on success the returned info is
        // handed to a WeChat mini program, and over() does nothing.
        Http.getInstance().getOrder(payId, new HttpResult<WeChatOrder>() {
            @Override
            public void success(int code, WeChatOrder result) {

                String payUrl = result.getInfo();

                IWXAPI api = WXAPIFactory.createWXAPI(Pay1Activity.this, AppConfig.WX_APP_ID);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = result.getGh_id(); // 填小程序原始id
                // The order info is appended unencoded as the sendMsg query value on the mini
                // program's pay page path.
                req.path = "/pages/pay/index" + "?sendMsg=" + payUrl;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                api.sendReq(req);
            }

            @Override
            public void over() {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky PayListModel at once; onStop unregisters so
        // the next onStart can register again without EventBus rejecting a double registration.
        EventBus.getDefault().register(this);
        // Covers a member returning to the page: the button shows the renewal text regardless of
        // the selected plan.
        AppConfig.User.getUserInfo(false, user -> {
            if (user.getIs_vip().equals("1")) {
                submit.setText("立即续费");
            }
        });

        //获取手机状态权限
        checkPhoneStatePermission();
    }

    private PhoneStatePermissionDialog phoneStatePermissionDialog;

    private void checkPhoneStatePermission() {

        LogUtils.e("开始获取权限");

        // Runs on every onStart. A plain refusal asks again by calling this method recursively; a
        // permanent refusal shows a single reused PhoneStatePermissionDialog, which a later grant
        // dismisses.
        App.permission(Pay1Activity.this).
                addPermission(Manifest.permission.READ_PHONE_STATE).
                request(new RequestBuilder.Call() {
                    @Override
                    public void success(Permission permission) {

                        UMConfigure.setLogEnabled(true);
                        // Analytics is only started after the permission is granted, so it never
                        // starts while the permission is refused.
                        UMConfigure.init(Pay1Activity.this, UMConfigure.DEVICE_TYPE_PHONE, "");
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                        // 在后台线程读取设备标识并上报
                        new Thread() {
                            @Override
                            public void run() {

                                final String oaid = aq.a(Pay1Activity.this);
                                String mac = App.device().macAddress();

                                String imei = App.device().imeI();
                                String androidid = App.device().androidID();

                                // Both spellings of the fixed placeholder MAC that Android returns
                                // when the real address is hidden are blanked, so only a real
                                // address gets stored.
                                if (mac.equals("02:00:00:00:00:00") || mac.equals("020000000000")) {
                                    mac = "";
                                }

                                App.sp().put("imei", imei == null ? "" : imei);
                                App.sp().put("oaid", oaid == null ? "" : oaid);
                                App.sp().put("mac", mac);
                                App.sp().put("androidid", androidid == null ? "" : androidid);

                                Http.getInstance().reportIMEI(imei == null ? "" : imei, oaid == null ? "" : oaid,mac,androidid == null ? "" : androidid, null);
                            }
                        }.start();
                        if (null != phoneStatePermissionDialog) {
                            phoneStatePermissionDialog.dismiss();
                        }
                    }

                    @Override
                    public void refuse(Permission permission) {
                        checkPhoneStatePermission();
                    }

                    @Override
                    public void refuseForever(Permission permission) {
                        if (null == phoneStatePermissionDialog) {
                            phoneStatePermissionDialog = new PhoneStatePermissionDialog(Pay1Activity.this);
                        }
                        phoneStatePermissionDialog.show();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a list posted before this page registered is still delivered. It reads the first
     * three entries of getInfo, so it expects at least three.
     */
    @Subscribe(sticky = true, threadMode = (ThreadMode.MAIN))
    public void eventPayList(PayListModel model) {

        List<PayListModel.InfoBean> data = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            data.add(model.getInfo().get(i));
        }

        adapter.setNewData(data);
        // The middle plan (index 1) is preselected: its id becomes payId and its flag is set. data
        // holds the same objects, so the adapter sees that flag.
        payId = model.getInfo().get(1).getId();
        model.getInfo().get(1).setSelect(true);

        submit = findViewById(R.id.submit);

        AppConfig.User.getUserInfo(false, user -> {
            if (user.getIs_vip().equals("1")) {
                submit.setText("立即续费");
            } else {
                submit.setText(data.get(1).getButton());
            }
        });

        List<String> marqueeLines = new ArrayList<>();
        for (int i = 0; i < model.getOpen_user().getNicknames().size(); i++) {
            // One line is built for each nickname, e.g. nickname "Li" and count 52 give
            // "恭喜：Li用户购买成功！", a line break, then "已有52人购买成功".
            marqueeLines.add("恭喜：" + model.getOpen_user().getNicknames().get(i).getNickname() + "用户购买成功！" + "\n" + "已有" + model.getOpen_user().getCount() + "人购买成功");
        }

        marqueeView.setFlipInterval(3000);
        marqueeView.startWithList(marqueeLines);

        // Removing the sticky event after a short delay stops it from being delivered again at the
        // next onStart, when the activity registers again.
        App.event().sleepEvent(100, () -> EventBus.getDefault().removeStickyEvent(model));
    }

    /**
     * Not sticky: a PayOk is only handled while the activity is registered, between onStart and
     * onStop.
     */
    @Subscribe(threadMode = (ThreadMode.MAIN))
    public void updatePayState(PayOk ok) {
        if (ok.isOK()) {
            AppConfig.User.getUserInfo(true, user -> {
                if (action.equals("main")) {
                    // super.finish is called directly so the exit dialog in the overridden finish
                    // is skipped after a successful payment.
                    super.finish();
                    startActivity(new Intent(Pay1Activity.this, CameraActivity.class));
                } else {
                    super.finish();
                }
                if (user.getIs_vip().equals("1")){
                    submit.setText("立即续费");
                }
            });
        }
    }

    @Override
    public void finish() {
        // Any finish() call, including the return button, shows the exit dialog first; the page
        // only closes when the dialog reports a non-empty result.
        new PayExitDialog(Pay1Activity.this, result -> {
            if (!result.equals("")) {
                finishAction();
            }
        }).show();
    }

    /**
     * Closes without the dialog and, when opened with action "main", continues to CameraActivity.
     */
    private void finishAction() {
        super.finish();
        if (action.equals("main")) {
            startActivity(new Intent(Pay1Activity.this, CameraActivity.class));
        }
    }

    private static class Adapter extends BaseQuickAdapter<PayListModel.InfoBean, BaseViewHolder> {

        public Adapter(int layoutResId, @Nullable List<PayListModel.InfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PayListModel.InfoBean item) {

            TextView tips_1 = helper.getView(R.id.tips_1);
            TextView tips_2 = helper.getView(R.id.tips_2);
            TextView tips_3 = helper.getView(R.id.tips_3);
            TextView title = helper.getView(R.id.title);
            TextView title_2 = helper.getView(R.id.title_2);
            TextView money = helper.getView(R.id.money);

            ImageView mark_1 = helper.getView(R.id.mark_1);
            ImageView mark_2 = helper.getView(R.id.mark_2);

            // mark_2 is tied to grid position 1, the middle cell, whichever plan is selected.
            if (helper.getLayoutPosition() == 1) {
                mark_2.setVisibility(View.VISIBLE);
            } else {
                mark_2.setVisibility(View.GONE);
            }

            // Content holding two "ss" markers is split into three parts, the middle one struck
            // through: "Axss30ssB" gives tips_1 "Ax", tips_2 "30" (from index 4 up to the last
            // marker at 6), tips_3 "B".
            if (item.getContent().contains("ss")) {
                tips_1.setText(item.getContent().substring(0, item.getContent().indexOf("ss")));
                tips_2.setText(item.getContent().substring((item.getContent().indexOf("ss") + 2), item.getContent().lastIndexOf("ss")));
                tips_3.setText(item.getContent().substring((item.getContent().lastIndexOf("ss") + 2)));

                tips_2.getPaint().setAntiAlias(true);//抗锯齿
                tips_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                // Without a marker the whole content goes in the middle view and the outer two are
                // cleared, so recycled cells keep no leftover text.
                tips_1.setText("");
                tips_2.setText(item.getContent());
                tips_3.setText("");
            }

            // mark_1 follows the select flag, which the item click and eventPayList set.
            if (item.isSelect()) {
                mark_1.setVisibility(View.VISIBLE);
            } else {
                mark_1.setVisibility(View.GONE);
            }

            tips_1.setTextColor(Color.parseColor("#E6333333"));
            tips_2.setTextColor(Color.parseColor("#E6333333"));
            tips_3.setTextColor(Color.parseColor("#E6333333"));

            title.setText(item.getTip1());
            title_2.setText(item.getTip2());
            money.setText(item.getPrice());

        }
    }
}
