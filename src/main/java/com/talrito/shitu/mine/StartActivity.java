/*
 * Runs the launch screen, which routes the user to the camera screen or a pay screen. On first
 * launch, setup waits for the TipsDialog callback; on later launches it runs at once. createApp
 * registers the app, stores the returned configuration and UID, then fetches a trial switch and
 * the user info. First launches then fade in a five-page guide whose taps scroll through the pages
 * and finally jump. Later launches check an ad switch and either show a splash ad or jump
 * directly. jump sends VIP users to CameraActivity and other users to one of three pay screens.
 * isJumpOver and jumpTime stop the several callbacks that can call jump from opening a second
 * screen.
 */
package com.talrito.shitu.mine;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talrito.shitu.R;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.CreateApp;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.bean.Switch;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.utils.OO;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.view.dialog.TipsDialog;

import org.greenrobot.eventbus.EventBus;

public class StartActivity extends AppCompatActivity {

    private RelativeLayout start_layout;
    private ImageView start_page_1;
    private ImageView start_page_2;
    private ImageView start_page_3;
    private ImageView start_page_4;
    private ImageView start_page_5;
    private HorizontalScrollView scroll_view;
    private ImageView icons;
    /**
     * Time of the last accepted guide tap, used for a 500 ms debounce.
     */
    private long clickTime = 0;
    /**
     * Page the next guide tap scrolls to, running from 1 to 5. Once it reaches 5, a tap jumps
     * instead of scrolling.
     */
    private int index = 1;
    /**
     * Read from preferences in onCreate. It decides whether the dialog and guide are shown or the
     * ad path is taken.
     */
    private boolean firstOpenApp = false;
    /**
     * Stays null until a user-info request returns code 0. jump reads it, and the guide's last tap
     * waits for it.
     */
    private UserInfo userInfo;
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    /**
     * Milliseconds passed as the load timeout of the splash ad request.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Time of the last navigation. It starts at 0, so the first jump always passes the 1500 ms
     * check.
     */
    private long jumpTime = 0;
    /**
     * Set once a target screen has been started, after which jump returns at once.
     */
    private boolean isJumpOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Defaults to true, so a fresh install follows the first-launch path until the user info
        // arrives and the flag is written false.
        firstOpenApp = App.sp().getBoolean("FIRST_OPEN_APP", true);

        if (firstOpenApp) {
            // initView, initData and setListener run only inside the dialog's callback, so nothing
            // is bound or requested before it fires.
            new TipsDialog(this, v -> {
                initView();
                initData();
                setListener();
            }).show();
        } else {
            initView();
            initData();
            setListener();
        }

    }

    protected void initView() {
        start_layout = findViewById(R.id.start_layout);

        start_page_1 = findViewById(R.id.start_page_1);
        start_page_2 = findViewById(R.id.start_page_2);
        start_page_3 = findViewById(R.id.start_page_3);
        start_page_4 = findViewById(R.id.start_page_4);
        start_page_5 = findViewById(R.id.start_page_5);
        icons = findViewById(R.id.icons);

        scroll_view = findViewById(R.id.scroll_view);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_ad_container);

        // The ad loader is created here, so it exists before loadSplashAd can be reached through
        // createApp.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        RelativeLayout.LayoutParams start_page_1_params = (RelativeLayout.LayoutParams) start_page_1.getLayoutParams();
        // Each guide page is made exactly one window width wide. A scroll offset of width × index
        // then lands on a page boundary.
        start_page_1_params.width = App.window().width();
        start_page_1.setLayoutParams(start_page_1_params);

        RelativeLayout.LayoutParams start_page_2_params = (RelativeLayout.LayoutParams) start_page_2.getLayoutParams();
        start_page_2_params.width = App.window().width();
        start_page_2.setLayoutParams(start_page_2_params);

        RelativeLayout.LayoutParams start_page_3_params = (RelativeLayout.LayoutParams) start_page_3.getLayoutParams();
        start_page_3_params.width = App.window().width();
        start_page_3.setLayoutParams(start_page_3_params);

        RelativeLayout.LayoutParams start_page_4_params = (RelativeLayout.LayoutParams) start_page_4.getLayoutParams();
        start_page_4_params.width = App.window().width();
        start_page_4.setLayoutParams(start_page_4_params);

        RelativeLayout.LayoutParams start_page_5_params = (RelativeLayout.LayoutParams) start_page_5.getLayoutParams();
        start_page_5_params.width = App.window().width();
        start_page_5.setLayoutParams(start_page_5_params);

    }

    protected void initData() {
        createApp();
    }

    /**
     * Starts the launch request chain. It is also the entry point for retry, so a retry runs the
     * whole chain again from registration.
     */
    private void createApp() {
        Http.getInstance().createApp(new HttpResult<CreateApp>() {
            // Records a successful registration so that over() retries only when no code 0
            // response arrived.
            private boolean created;

            @Override
            public void success(int code, CreateApp data) {
                if (code == 0) {
                    created = true;
                    // The five configuration fields from the response are passed through OO.deCode
                    // and stored in preferences under matching keys, along with the UID.
                    String id = OO.deCode(data.getALI_ACCESS_KEY_ID());
                    String key = OO.deCode(data.getALI_ACCESS_KEY_SECRET());
                    String region = OO.deCode(data.getALI_REGIONID());
                    String end = OO.deCode(data.getOSS_ENDPOINT());
                    String bucket = OO.deCode(data.getOSS_BUCKET());
                    App.sp().put("UID", data.getUid());
                    App.sp().put("ALI_ACCESS_KEY_ID", id);
                    App.sp().put("ALI_ACCESS_KEY_SECRET", key);
                    App.sp().put("ALI_REGIONID", region);
                    App.sp().put("OSS_ENDPOINT", end);
                    App.sp().put("OSS_BUCKET", bucket);

                    // Stores TRY_VIP as true only for switch state "1". Navigation does not wait
                    // for this request.
                    Http.getInstance().getSwitch("360TRY_VIP", new HttpResult<Switch>() {
                        @Override
                        public void success(int code, Switch data) {
                            if (data.getSw_state().equals("1")) {
                                App.sp().put("TRY_VIP", true);
                            } else {
                                App.sp().put("TRY_VIP", false);
                            }
                        }

                        @Override
                        public void over() {

                        }
                    });

                    Http.getInstance().getUserInfo(new HttpResult<UserInfo>() {
                        @Override
                        public void success(int code, UserInfo data) {
                            // userInfo is filled only on code 0. Otherwise it stays null, and
                            // over() retries.
                            if (code == 0) {
                                userInfo = data;
                                // First launch shows the guide by fading start_layout's alpha from
                                // 0 to 1 over 300 ms. It also writes FIRST_OPEN_APP false, so the
                                // next launch skips the dialog and guide.
                                if (firstOpenApp) {
                                    start_layout.setVisibility(View.VISIBLE);
                                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                                    valueAnimator.setDuration(300);
                                    valueAnimator.setInterpolator(new LinearInterpolator());
                                    valueAnimator.addUpdateListener(animation -> {
                                        float value = (float) animation.getAnimatedValue();
                                        start_layout.setAlpha(value);
                                    });
                                    valueAnimator.start();
                                    App.sp().put("FIRST_OPEN_APP", false);
                                } else {
                                    // State "1" records the ad flag and loads the splash ad. Any
                                    // other state records false and jumps directly.
                                    Http.getInstance().getSwitch("360IS_SHOW_START_AD", new HttpResult<Switch>() {
                                        @Override
                                        public void success(int code, Switch data) {
                                            if (data.getSw_state().equals("1")) {
                                                App.sp().put("IS_SHOW_START_AD", true);
                                                loadSplashAd();
                                            } else {
                                                App.sp().put("IS_SHOW_START_AD", false);
                                                jump();
                                            }
                                        }

                                        @Override
                                        public void over() {

                                        }
                                    });
                                }


                            }

                        }

                        @Override
                        public void over() {
                            // Retries only when user info never arrived with code 0.
                            if (userInfo == null) {
                                retry();
                            }
                        }
                    });
                }
            }

            @Override
            public void over() {
                if (!created) {
                    retry();
                }
            }
        });
    }

    /**
     * 启动请求(createApp、用户信息)返回错误或网络失败:提示后稍等重新请求,页面关闭后不再请求
     */
    private void retry() {
        // Shows a failure toast, then calls createApp again after 3000 ms. The delay is posted on
        // start_layout, which initView bound before the first request. The isFinishing check stops
        // further attempts once the screen is closing.
        ToastUtils.makeToast(this, "数据请求失败~");
        start_layout.postDelayed(() -> {
            if (!isFinishing()) {
                createApp();
            }
        }, 3000);
    }

    private void jump() {
        if (isJumpOver) {
            return;
        }
        // An Is_vip value of "1" goes to the camera screen, and any other value goes to the pay
        // screen chosen by the server.
        if (userInfo.getIs_vip().equals("1")) {
            jumpMain();
        } else {
            jumpPayPage();
        }
    }

    private void jumpPayPage() {
        // Temp_type "1", "2" or "3" opens Pay1, Pay2 or Pay3Activity with action "main", and any
        // other value opens nothing. The pay list is posted as a sticky event so the opened screen
        // can receive it after it registers.
        Http.getInstance().payListInit(new HttpResult<PayListModel>() {
            @Override
            public void success(int code, PayListModel data) {
                if (data.getTemp_type().equals("1")) {
                    // Navigation happens only when more than 1500 ms have passed since the last
                    // one. For example, with jumpTime at 10000, a call at 11000 is ignored and one
                    // at 11600 proceeds.
                    if (System.currentTimeMillis() > jumpTime + 1500) {
                        startActivity(new Intent(StartActivity.this, Pay1Activity.class).putExtra("action", "main"));
                        isJumpOver = true;
                        jumpTime = System.currentTimeMillis();
                        EventBus.getDefault().postSticky(data);
                        finish();
                    }
                } else if (data.getTemp_type().equals("2")) {
                    if (System.currentTimeMillis() > jumpTime + 1500) {
                        startActivity(new Intent(StartActivity.this, Pay2Activity.class).putExtra("action", "main"));
                        isJumpOver = true;
                        jumpTime = System.currentTimeMillis();
                        EventBus.getDefault().postSticky(data);
                        finish();
                    }
                } else if (data.getTemp_type().equals("3")) {
                    if (System.currentTimeMillis() > jumpTime + 1500) {
                        startActivity(new Intent(StartActivity.this, Pay3Activity.class).putExtra("action", "main"));
                        isJumpOver = true;
                        jumpTime = System.currentTimeMillis();
                        EventBus.getDefault().postSticky(data);
                        finish();
                    }
                }
            }

            @Override
            public void over() {

            }
        });
    }

    private void jumpMain() {
        // The same 1500 ms guard as the pay screens. It also sets isJumpOver so later jump calls
        // return immediately.
        if (System.currentTimeMillis() > jumpTime + 1500) {
            startActivity(new Intent(this, CameraActivity.class));
            isJumpOver = true;
            jumpTime = System.currentTimeMillis();
            finish();
        }
    }

    private void loadSplashAd() {
        // Requests a splash ad that supports deep links, with a 1080×1920 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Error, timeout, skip and time-over all call jump, so any of them can end the splash. The
        // guards in jump keep more than one of them from opening a second screen.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                jump();
            }

            @Override
            public void onTimeout() {
                jump();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // Removing the previous views first keeps only one splash view in the container.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);

                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdSkip() {
                        jump();
                    }

                    @Override
                    public void onAdTimeOver() {
                        jump();
                    }
                });

            }
        }, AD_TIME_OUT);
    }

    protected void setListener() {
        // Taps closer than 500 ms to the last accepted one are ignored. While index is below 5, a
        // tap scrolls to page index, for example to x = 1080 for index 1 on a 1080-wide window. It
        // also slides the icons right by their own width over 500 ms. From the fifth page on, a
        // tap jumps, but only once userInfo has been loaded.
        findViewById(R.id.start_layout_click).setOnClickListener(v -> {
            if (System.currentTimeMillis() > clickTime + 500) {
                if (index < 5) {
                    clickTime = System.currentTimeMillis();

                    scroll_view.smoothScrollTo(App.window().width() * index, 0);

                    index++;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icons.getLayoutParams();
                    // The animation starts from the icons' current X, so each tap moves them one
                    // more width to the right.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(icons.getX(), icons.getX() + params.width);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.setDuration(500);
                    valueAnimator.addUpdateListener(animation -> {
                        float value = (float) animation.getAnimatedValue();
                        icons.setX(value);
                    });
                    valueAnimator.start();
                } else if (System.currentTimeMillis() > clickTime + 500) {
                    if (userInfo != null) {
                        jump();
                    }
                }
            }
        });
    }

}
