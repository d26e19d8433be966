/*
 * Shows a membership purchase screen: a fixed table of benefits, a price, tip and button text
 * filled from a sticky PayListModel event, and a submit button that requests an order and opens a
 * WeChat mini program to pay. EventBus registration runs from onStart to onStop, so both the
 * sticky price event and the PayOk payment result reach this screen only while it is started. Each
 * onStart also requests the phone-state permission and, once it is granted, starts Umeng analytics
 * and reports device identifiers on a background thread. Leaving normally goes through an exit
 * dialog, but a successful payment closes the screen directly. On both paths an "action" extra of
 * "main" opens CameraActivity afterwards.
 */
package com.talrito.shitu.mine;

import android.Manifest;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.talrito.shitu.bean.WeChatOrder;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.utils.LogUtils;
import com.talrito.shitu.utils.StatusBarUtil;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.view.dialog.PayExitDialog;
import com.talrito.shitu.view.dialog.PhoneStatePermissionDialog;
import com.talrito.shitu.wxapi.PayOk;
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

public class Pay2Activity extends BaseActivity {

    private RecyclerView list;
    private Adapter adapter;
    private TextView money_text;
    private SwipeRefreshLayout refresh_layout;
    private Button submit;
    private TextView tips2;
    /**
     * Set in initView and never null; the value "main" makes both closing paths start
     * CameraActivity.
     */
    private String action = "";
    /**
     * Stays empty until eventPayList copies the first plan's id; submit sends whatever value it
     * holds at that moment.
     */
    protected String payId = "";
    private boolean isShowExitDialog = true;
    /**
     * Created on the first permanent refusal and reused after that; a later grant dismisses it.
     */
    private PhoneStatePermissionDialog phoneStatePermissionDialog;

    @Override
    protected int getLayout() {
        // The status bar mode is applied here, before the layout is inflated.
        StatusBarUtil.setStatusBarMode(this, true, R.color.black);
        return R.layout.activity_pay_1;
    }

    @Override
    protected void initView() {
        list = (RecyclerView) findViewById(R.id.list);
        money_text = findViewById(R.id.money_text);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        submit = findViewById(R.id.submit);
        tips2 = findViewById(R.id.tips2);
        // This local shadows the field. A null or empty extra both store "", so the later
        // action.equals calls on the field cannot throw.
        String action = getIntent().getStringExtra("action");
        if (action == null || action.equals(""))
            this.action = "";
        else
            this.action = action;
    }

    @Override
    protected void initData() {
        // Starts with no data; the rows are supplied below by setNewData.
        adapter = new Adapter(R.layout.item_pay_1_list, null);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        list.setFocusable(false);
        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);

        // Six rows: the first two set both flags and the other four only is2, so convert shows the
        // icon in both columns for two rows and in the second column only for the rest.
        List<PayContentModel> payContentModelList = new ArrayList<>();
        payContentModelList.add(new PayContentModel("高清晰度拍摄", true, true));
        payContentModelList.add(new PayContentModel("随意切换识图类别", true, true));
        payContentModelList.add(new PayContentModel("无限次数识图", false, true));
        payContentModelList.add(new PayContentModel("任意物品轻轻一拍即可识别", false, true));
        payContentModelList.add(new PayContentModel("赠送证件照拍摄次数", false, true));
        payContentModelList.add(new PayContentModel("100%去除广告干扰", false, true));

        adapter.setNewData(payContentModelList);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_pay_1_list_head, null);
        // The header takes layout position 0 and moves every data row down by one; the divider
        // check in convert depends on that offset.
        adapter.addHeaderView(view);
    }

    @Override
    protected void setListener() {
        // This calls the overridden finish, so the return button shows the exit dialog too.
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        // Pulling to refresh only stops the spinner at once; nothing is reloaded.
        refresh_layout.setOnRefreshListener(() -> refresh_layout.setRefreshing(false));

        findViewById(R.id.text1).setOnClickListener(v -> startActivity(new Intent(Pay2Activity.this, AgreementActivity.class).putExtra("type", "隐私政策")));
        findViewById(R.id.text2).setOnClickListener(v -> startActivity(new Intent(Pay2Activity.this, AgreementActivity.class).putExtra("type", "服务协议")));

        findViewById(R.id.submit).setOnClickListener(v -> {

            // When the stored IS_SHOW_START_AD flag is false (it defaults to true), user info is
            // fetched first and a state of "1" blocks the order with a login toast. Otherwise the
            // order is requested right away.
            if (!App.sp().getBoolean("IS_SHOW_START_AD", true)) {
                AppConfig.User.getUserInfo(false, info -> {
                    if (info.getState().equals("1")) {
                        ToastUtils.makeToast(App.self(), "请先登录后付费！");
                    } else {
                        getOrder(payId);
                    }
                });
            } else
                getOrder(payId);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop. Registering also delivers any pending sticky
        // PayListModel to eventPayList.
        EventBus.getDefault().register(this);
        // Only switches VIP users to the renew label; eventPayList may set the button text again.
        AppConfig.User.getUserInfo(false, info -> {
            if (info.getIs_vip().equals("1")) {
                submit.setText("立即续费");
            }
        });
        // This runs on every start, so coming back to the screen checks the permission again.
        checkPhoneStatePermission();
    }

    private void checkPhoneStatePermission() {
        LogUtils.e("开始获取权限");
        App.permission(this)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .request(new RequestBuilder.Call() {
                    @Override
                    public void success(Permission permission) {
                        // Analytics is set up only after the permission has been granted.
                        UMConfigure.setLogEnabled(true);
                        UMConfigure.init(Pay2Activity.this, UMConfigure.DEVICE_TYPE_PHONE, "");
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                        // The device reads and the network report run off the main thread.
                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                String oaid = aq.a(Pay2Activity.this);

                                String mac = App.device().macAddress();
                                String imei = App.device().imeI();
                                String androidID = App.device().androidID();

                                // These two MAC forms are blanked, so they are stored and reported
                                // as "".
                                if (mac.equals("02:00:00:00:00:00") || mac.equals("020000000000")) {
                                    mac = "";
                                }

                                // Each null identifier becomes "" here, so the four values saved
                                // match the four that are reported.
                                App.sp().put("imei", imei == null ? "" : imei);
                                App.sp().put("oaid", oaid == null ? "" : oaid);
                                App.sp().put("mac", mac);
                                App.sp().put("androidid", androidID == null ? "" : androidID);

                                Http.getInstance().reportIMEI((imei == null ? "" : imei), (oaid == null ? "" : oaid),
                                        mac, (androidID == null ? "" : androidID), null);
                            }
                        };
                        thread.start();
                        if (phoneStatePermissionDialog != null) {
                            phoneStatePermissionDialog.dismiss();
                        }
                    }

                    @Override
                    public void refuse(Permission permission) {
                        // A plain refusal asks again straight away, and keeps doing so until the
                        // user grants or permanently refuses.
                        checkPhoneStatePermission();
                    }

                    @Override
                    public void refuseForever(Permission permission) {
                        if (phoneStatePermissionDialog == null)
                            phoneStatePermissionDialog = new PhoneStatePermissionDialog(Pay2Activity.this);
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
     * Because the event is sticky, a PayListModel posted before this screen registers still
     * arrives. MAIN delivery lets it set views directly. Only the first entry of getInfo is used.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventPayList(PayListModel payListModel) {
        payId = payListModel.getInfo().get(0).getId();
        money_text.setText(payListModel.getInfo().get(0).getContent());
        tips2.setText(payListModel.getInfo().get(0).getTip2());
        // VIP users get the renew label; everyone else gets the plan's own button text.
        AppConfig.User.getUserInfo(true, info -> {
            if (info.getIs_vip().equals("1")) {
                submit.setText("立即续费");
            } else {
                submit.setText(payListModel.getInfo().get(0).getButton());
            }
        });
        // Removing the sticky event, after the 100 passed to sleepEvent, stops later registrations
        // from receiving the same plan list again.
        App.event().sleepEvent(100, () -> EventBus.getDefault().removeStickyEvent(payListModel));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePayState(PayOk payOk) {
        // Only a successful result does anything. It refreshes user info and closes through
        // super.finish, which skips the exit dialog.
        if (payOk.isOK()) {
            AppConfig.User.getUserInfo(true, info -> {
                if (action.equals("main")) {
                    super.finish();
                    startActivity(new Intent(Pay2Activity.this, CameraActivity.class));
                } else {
                    super.finish();
                }
                if (info.getIs_vip().equals("1")) {
                    submit.setText("立即续费");
                }
            });
        }
    }

    private void getOrder(String payId) {
        // Nothing here reports that payment finished; updatePayState reacts to PayOk events
        // instead.
        Http.getInstance().getOrder(payId, new HttpResult<WeChatOrder>() {
            @Override
            public void success(int code, WeChatOrder data) {
                String info = data.getInfo();
                String AppId = AppConfig.WX_APP_ID;
                IWXAPI api = WXAPIFactory.createWXAPI(Pay2Activity.this, AppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = data.getGh_id(); // 填小程序原始id
                // The server's order info is appended as the sendMsg value; for example, info
                // "abc" gives the path /pages/pay/index?sendMsg=abc.
                req.path = "/pages/pay/index?sendMsg=" + info;                  //拉起小程序页面的可带参路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                api.sendReq(req);

            }

            @Override
            public void over() {

            }

        });
    }

    @Override
    public void finish() {
        // Every call to finish, including the return button and the default back handling, shows
        // the dialog first. A non-empty flag confirms leaving, while an empty flag keeps the
        // screen open.
        PayExitDialog payExitDialog = new PayExitDialog(this, flag -> {
            if (!flag.equals("")) {
                finishAction();
            }
        });
        payExitDialog.show();
    }

    /**
     * Calling super.finish directly avoids running the overridden finish again, which would reopen
     * the dialog.
     */
    private void finishAction() {
        super.finish();
        if (action.equals("main")) {
            startActivity(new Intent(Pay2Activity.this, CameraActivity.class));
        }
    }

    /**
     * Binds a title and two optional check icons for each benefit row.
     */
    private static class Adapter extends BaseQuickAdapter<PayContentModel, BaseViewHolder> {
        public Adapter(int layoutResId, List<PayContentModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PayContentModel item) {
            TextView title = helper.getView(R.id.title);
            ImageView is_1 = helper.getView(R.id.is_1);
            ImageView is_2 = helper.getView(R.id.is_2);
            title.setText(item.getTitle());
            if (item.is1) {
                is_1.setImageResource(R.mipmap.go);
            } else {
                // Resource 0 clears the image, so a recycled row does not keep the icon from an
                // earlier row.
                is_1.setImageResource(0);
            }
            if (item.is2) {
                is_2.setImageResource(R.mipmap.go);
            } else {
                is_2.setImageResource(0);
            }
            // With the header at position 0, six rows sit at positions 1 to 6. Row 6 equals
            // getData().size() of 6, so only the last row's divider is hidden.
            if (helper.getLayoutPosition() == getData().size()) {
                helper.getView(R.id.line).setVisibility(View.GONE);
            }

        }
    }

    /**
     * One benefit row: its title, plus is1 and is2, which choose whether each of the two columns
     * shows the icon.
     */
    public static class PayContentModel {
        private String title;
        private boolean is1;
        private boolean is2;

        public PayContentModel(String title, boolean is1, boolean is2) {
            this.title = title;
            this.is1 = is1;
            this.is2 = is2;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIs1() {
            return is1;
        }

        public void setIs1(boolean is1) {
            this.is1 = is1;
        }

        public boolean isIs2() {
            return is2;
        }

        public void setIs2(boolean is2) {
            this.is2 = is2;
        }
    }
}
