/*
 * Shows the edited photo with its edge-size labels and four price plans loaded from the server.
 * Plan tiles set currentTab and repaint through changeMethod. The reload view requests an order
 * for list.get(currentTab) and opens a WeChat mini program to pay. The shared state is list and
 * currentTab: list stays empty until the plan request succeeds, and the click handlers check it
 * before indexing. A PayOk event closes the screen when payment succeeds, but only while the
 * activity is registered with EventBus between onStart and onStop.
 */
package com.talrito.shitu.activity.resultactivity.face;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.PayInfo;
import com.talrito.shitu.bean.WeChatOrder;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.wxapi.PayOk;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceOrderActivity extends BaseActivity {

    public RelativeLayout reload_view;
    public RelativeLayout money_1;
    public RelativeLayout money_2;
    public RelativeLayout money_3;
    public RelativeLayout money_4;
    public TextView right_button;
    public RelativeLayout back_root;

    /**
     * text_1/text_2 belong to the first tile and text_n_1/text_n_2 to tile n; the second view of
     * each pair receives the plan content from the server.
     */
    public TextView text_1;
    public TextView text_2;
    public TextView text_2_1;
    public TextView text_2_2;
    public TextView text_3_1;
    public TextView text_3_2;
    public TextView text_4_1;
    public TextView text_4_2;

    public TextView top_view_num;
    public TextView left_view_num;
    public TextView right_view_num;
    public TextView bottom_view_num;

    @Override
    protected void onStart() {
        super.onStart();
        //获得通信
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_face_order;
    }

    @Override
    protected void initView() {
        ImageView image = findViewById(R.id.image);
        reload_view = findViewById(R.id.reload_view);
        money_1 = findViewById(R.id.money_1);
        money_2 = findViewById(R.id.money_2);
        money_3 = findViewById(R.id.money_3);
        money_4 = findViewById(R.id.money_4);
        back_root = findViewById(R.id.back_root);
        right_button = findViewById(R.id.right_button);

        text_1 = findViewById(R.id.text_1);
        text_2 = findViewById(R.id.text_2);
        text_2_1 = findViewById(R.id.text_2_1);
        text_2_2 = findViewById(R.id.text_2_2);
        text_3_1 = findViewById(R.id.text_3_1);
        text_3_2 = findViewById(R.id.text_3_2);
        text_4_1 = findViewById(R.id.text_4_1);
        text_4_2 = findViewById(R.id.text_4_2);

        top_view_num = findViewById(R.id.top_view_num);
        left_view_num = findViewById(R.id.left_view_num);
        right_view_num = findViewById(R.id.right_view_num);
        bottom_view_num = findViewById(R.id.bottom_view_num);

        // The bitmap is placed in CurrentFlag by another screen; if it is still null, the
        // ImageView shows nothing.
        image.setImageBitmap(CurrentFlag.bitmap_change_cope);

        // current_index selects one column across the four arrays. For example, index 1 gives top
        // "宽:413px", left "长:49mm", right "长:579px" and bottom "宽:35mm". An index outside 0–3
        // throws ArrayIndexOutOfBoundsException.
        top_view_num.setText(CurrentFlag.top_arr[CurrentFlag.current_index]);
        left_view_num.setText(CurrentFlag.left_arr[CurrentFlag.current_index]);
        right_view_num.setText(CurrentFlag.right_arr[CurrentFlag.current_index]);
        bottom_view_num.setText(CurrentFlag.bottom_arr[CurrentFlag.current_index]);


        // Highlights the first tile by default, which matches the initial currentTab of 0.
        changeMethod(0);
    }

    @Override
    protected void initData() {
        http.getPayInfo(new HttpResult<PayInfo>() {
            @Override
            public void success(int code, PayInfo data) {
                // Only code 0 counts as success. Any other code shows a toast and leaves list as
                // it was, so with no plans loaded the tile and pay clicks do nothing.
                if (code==0) {
                    // The next lines read indices 0 to 3 directly, so the response is expected to
                    // hold at least four plans, in the same order as the four tiles.
                    list = data.getList();
                    String plan1Content = list.get(0).getContent();
                    String plan2Content = list.get(1).getContent();
                    String plan3Content = list.get(2).getContent();
                    String plan4Content = list.get(3).getContent();

                    text_2.setText(plan1Content);
                    text_2_2.setText(plan2Content);
                    text_3_2.setText(plan3Content);
                    text_4_2.setText(plan4Content);
                    // Before any tile is tapped, the button shows plan 0's content wrapped as
                    // "立即支付…元". A tile tap replaces this with that plan's getButton() text
                    // instead.
                    right_button.setText("立即支付" + list.get(0).getContent() + "元");
                } else {
                    ToastUtils.makeToast(FaceOrderActivity.this,"数据请求失败~");
                }
            }

            @Override
            public void over() {

            }
        });
    }

    @Override
    protected void setListener() {
        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        money_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // list is empty until the plan request succeeds, so taps made before then are
                // ignored and neither the highlight nor currentTab changes.
                if (list.size()==0) return ;
                changeMethod(0);
                right_button.setText(list.get(0).getButton() + "");
                // currentTab is set last; the pay click reads it to choose which plan id to order.
                currentTab = 0;
            }
        });
        money_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size()==0) return ;
                changeMethod(1);
                right_button.setText(list.get(1).getButton() + "");
                currentTab = 1;
            }
        });
        money_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size()==0) return ;
                changeMethod(2);
                right_button.setText(list.get(2).getButton() + "");
                currentTab = 2;
            }
        });
        money_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size()==0) return ;
                changeMethod(3);
                right_button.setText(list.get(3).getButton() + "");
                currentTab = 3;
            }
        });
        reload_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This stops currentTab from indexing past the loaded plans. With an empty list, 0
                // <= 0 returns early; with four plans and currentTab 3, 4 <= 3 is false and the
                // order goes ahead.
                if (list.size()<=currentTab) return ;
                // The loading indicator opened here is closed in getOrder's over callback.
                showLoading();
                getOrder(list.get(currentTab).getId());
            }
        });
    }


    /**
     * This starts as an empty list so the size checks in the click handlers work before data
     * arrives; entry i backs tile money_(i+1).
     */
    public List<PayInfo.ListBean> list = new ArrayList<>();
    /**
     * num 0 to 3 gives that tile the selected background and blue text, and gives the other three
     * the normal background with black titles and gray prices. Any other value leaves every view
     * unchanged.
     */
    public void changeMethod (int num) {
        if (num == 0) {
            money_1.setBackgroundResource(R.drawable.circleshape_order_select_corner);
            money_2.setBackgroundResource(R.drawable.circleshape_order_face);
            money_3.setBackgroundResource(R.drawable.circleshape_order_face);
            money_4.setBackgroundResource(R.drawable.circleshape_order_face);

            text_1.setTextColor(getResources().getColor(R.color.colorblue));
            text_2.setTextColor(getResources().getColor(R.color.colorblue));

            text_2_1.setTextColor(getResources().getColor(R.color.black));
            text_2_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_3_1.setTextColor(getResources().getColor(R.color.black));
            text_3_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_4_1.setTextColor(getResources().getColor(R.color.black));
            text_4_2.setTextColor(getResources().getColor(R.color.colorgray_normal));
        } else if (num == 1) {
            money_1.setBackgroundResource(R.drawable.circleshape_order_face);
            money_2.setBackgroundResource(R.drawable.circleshape_order_select_corner);
            money_3.setBackgroundResource(R.drawable.circleshape_order_face);
            money_4.setBackgroundResource(R.drawable.circleshape_order_face);

            text_1.setTextColor(getResources().getColor(R.color.black));
            text_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_2_1.setTextColor(getResources().getColor(R.color.colorblue));
            text_2_2.setTextColor(getResources().getColor(R.color.colorblue));

            text_3_1.setTextColor(getResources().getColor(R.color.black));
            text_3_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_4_1.setTextColor(getResources().getColor(R.color.black));
            text_4_2.setTextColor(getResources().getColor(R.color.colorgray_normal));
        } else if (num == 2) {
            money_1.setBackgroundResource(R.drawable.circleshape_order_face);
            money_2.setBackgroundResource(R.drawable.circleshape_order_face);
            money_3.setBackgroundResource(R.drawable.circleshape_order_select_corner);
            money_4.setBackgroundResource(R.drawable.circleshape_order_face);

            text_1.setTextColor(getResources().getColor(R.color.black));
            text_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_2_1.setTextColor(getResources().getColor(R.color.black));
            text_2_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_3_1.setTextColor(getResources().getColor(R.color.colorblue));
            text_3_2.setTextColor(getResources().getColor(R.color.colorblue));

            text_4_1.setTextColor(getResources().getColor(R.color.black));
            text_4_2.setTextColor(getResources().getColor(R.color.colorgray_normal));
        } else if (num == 3) {
            money_1.setBackgroundResource(R.drawable.circleshape_order_face);
            money_2.setBackgroundResource(R.drawable.circleshape_order_face);
            money_3.setBackgroundResource(R.drawable.circleshape_order_face);
            money_4.setBackgroundResource(R.drawable.circleshape_order_select_corner);

            text_1.setTextColor(getResources().getColor(R.color.black));
            text_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_2_1.setTextColor(getResources().getColor(R.color.black));
            text_2_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_3_1.setTextColor(getResources().getColor(R.color.black));
            text_3_2.setTextColor(getResources().getColor(R.color.colorgray_normal));

            text_4_1.setTextColor(getResources().getColor(R.color.colorblue));
            text_4_2.setTextColor(getResources().getColor(R.color.colorblue));
        }
    }

    /**
     * This is the index into list of the chosen plan. It is written by the tile clicks, read by
     * the pay click, and starts at 0 to match changeMethod(0).
     */
    public int currentTab = 0;

    /**
     * Asks the server for an order on the given package id, then hands WeChat a request to open a
     * mini program's pay page. Unlike initData, the result code is not checked before the response
     * is used.
     */
    private void getOrder(String packageId) {
        showLoading();
        Http.getInstance().getOrder_ZJZ(packageId, new HttpResult<WeChatOrder>() {
            @Override
            public void success(int code, WeChatOrder data) {
                String path = data.getInfo();
                // gh_id from the response becomes the mini program's original ID in req.userName.
                String originId = data.getGh_id();
                IWXAPI wxapi = WXAPIFactory.createWXAPI(FaceOrderActivity.this, AppConfig.WX_APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();//拉起小程序请求对象
                req.userName = originId;// 小程序原始ID
                // The response's info string is appended as the sendMsg query parameter of the pay
                // page path.
                req.path = "/pages/pay/index?sendMsg=" + path;//拉起带参数的小程序
                // The RELEASE type targets the published build of the mini program; the constant's
                // spelling is the SDK's own.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                // sendReq passes the request to the WeChat app through the API object created with
                // AppConfig.WX_APP_ID.
                wxapi.sendReq(req);//拉起小程序页面
            }
            @Override
            public void over() {
                // This closes the indicator that showLoading opened in the pay click and again at
                // the start of getOrder.
                FaceOrderActivity.this.closeLoading();
            }
        });
    }

    /**
     * MAIN thread mode makes EventBus call this on the UI thread, so finish() can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePayState(PayOk okMessage) {
        Log.i("3333333333","updatePayState: 1111");
        // Only a successful payment closes the screen. A failed one leaves the user here to choose
        // a plan and pay again.
        if (okMessage.isOK()) finish();
    }
}
