/*
 * Runs the phone-number and SMS-code login screen, with an optional WeChat login. initView binds
 * the views and setListener wires them. The send button requests a code and starts a 60-second
 * countdown, and the sendTimeOver flag blocks new sends until the countdown ends or the request
 * fails. phoneLogin checks the agreement checkbox and the input lengths, stores the returned UID
 * and finishes with result 201. A LoginDefault event received over EventBus while the screen is
 * started finishes it with result 202 instead.
 */
package com.talrito.shitu.mine;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.CreateApp;
import com.talrito.shitu.bean.Switch;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.wxapi.LoginDefault;
import com.talrito.shitu.wxapi.WeChat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLoginActivity extends BaseActivity {

    private EditText phone_number, code_number;
    private ImageView checkbox;
    /**
     * Agreement checkbox state. It starts true, so login is allowed until the user unticks it, and
     * phoneLogin only shows a toast while it is false.
     */
    private boolean isCheckbox = true;
    TextView send;
    /**
     * Countdown for the resend button. It is reset to null before each send request, so null means
     * this request started no countdown.
     */
    CountDownTimer timer;
    private TextView we_chat_tips_text;
    private ImageView wechat_login;

    @Override
    protected int getLayout() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initView() {
        phone_number = findViewById(R.id.phone_number);
        code_number = findViewById(R.id.code_number);
        send = findViewById(R.id.send);
        checkbox = findViewById(R.id.checkbox);
        we_chat_tips_text = findViewById(R.id.we_chat_tips_text);
        wechat_login = findViewById(R.id.wechat_login);
    }

    @Override
    protected void initData() {
        // "hideWeChat" hides the WeChat tip and button, and any other non-null value shows them.
        // When the extra is absent, the layout's own visibility is kept.
        String action = getIntent().getStringExtra("action");
        if(action != null){
            if(action.equals("hideWeChat")){
                we_chat_tips_text.setVisibility(View.GONE);
                wechat_login.setVisibility(View.GONE);
            }else{
                we_chat_tips_text.setVisibility(View.VISIBLE);
                wechat_login.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.login_btn).setOnClickListener(v -> {
            phoneLogin();
        });

        findViewById(R.id.wechat_login).setOnClickListener(v -> {
            // The WeChat login is launched only when the fetched user info has state "1"; for any
            // other state the tap does nothing.
            AppConfig.User.getUserInfo(false, new AppConfig.User.Call() {
                @Override
                public void info(UserInfo info) {
                    if(info.getState().equals("1")){
                        WeChat.getInstance().login(WeChat.Type.LOGIN_DEFAULT);
                    }
                }
            });
        });
        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the label colour changes here: green at exactly 11 characters, grey
                // otherwise. The button stays clickable, and its click handler checks the trimmed
                // length again.
                if (s.length() == 11) {
                    send.setTextColor(Color.parseColor("#00B189"));
                } else {
                    send.setTextColor(Color.parseColor("#C1C1C1"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        send.setOnClickListener(v -> {
            if (!sendTimeOver) {
                return;
            }
            // The flag is cleared before validation and before the request, so repeated taps while
            // a request is pending return early. Every exit path below has to set it back to true.
            sendTimeOver = false;
            if (phone_number.getText().toString().trim().length() != 11) {
                Toast.makeText(App.self(), "手机号输入错误", Toast.LENGTH_SHORT).show();
                sendTimeOver = true;
                return;
            }
            // Reset so that over() can tell whether this request's success started a countdown.
            timer = null;
            http.sendCode(phone_number.getText().toString().trim(), new HttpResult<Switch>() {
                @Override
                public void success(int code, Switch data) {
                    // A non-zero code creates no timer, so timer stays null and over() re-enables
                    // sending.
                    if (code == 0) {
                        // Runs for 60000 ms with 1000 ms ticks, and the label shows the whole
                        // seconds left. For example, 45300 ms left gives "发送验证码(45)" because the
                        // division truncates. onFinish restores the label and allows a new send.
                        timer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                send.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
                            }

                            @Override
                            public void onFinish() {
                                send.setText("发送验证码");
                                sendTimeOver = true;
                            }
                        };
                        timer.start();
                    }
                }

                @Override
                public void over() {
                    // 发送失败(服务器返回错误或网络错误)时没有开始倒计时,可以重新发送
                    if (timer == null) {
                        sendTimeOver = true;
                    }
                }
            });
        });
        // The keyboard's Go action submits the login. Returning false lets the default editor
        // handling continue as well.
        code_number.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                phoneLogin();
            }
            return false;
        });
        checkbox.setOnClickListener(v -> {
            // Flips the flag and swaps between the two checkbox images. The flag alone decides
            // whether phoneLogin proceeds.
            if (isCheckbox) {
                checkbox.setImageResource(R.mipmap.pay_2_checkbox_state_1);
                isCheckbox = false;
            } else {
                checkbox.setImageResource(R.mipmap.pay_2_checkbox_state_2);
                isCheckbox = true;
            }
        });
    }

    /**
     * Validates the input and logs in with the phone number and code. It stops with a toast on an
     * unchecked agreement, a trimmed number not exactly 11 characters long, or a code shorter than
     * 4 characters.
     */
    private void phoneLogin() {
        if (isCheckbox) {
            String code = code_number.getText().toString().trim();
            String number = phone_number.getText().toString().trim();

            if(number.length() != 11){
                Toast.makeText(App.self(),"手机号输入错误",Toast.LENGTH_SHORT).show();
                return;
            }

            // Only a lower bound is checked, so a code of 4 or more characters is sent as entered.
            if(code.length() < 4){
                Toast.makeText(App.self(),"验证码输入错误",Toast.LENGTH_SHORT).show();
                return;
            }

            Http.getInstance().phoneCodeLogin(number, code, new HttpResult<CreateApp>() {
                @Override
                public void success(int code, CreateApp data) {
                    // Any non-zero code only shows a failure toast and keeps the screen open for
                    // another try.
                    if (code != 0) {
                        Toast.makeText(App.self(), "登录失败~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The UID from the login response replaces the stored one, and the result code
                    // 201 is set before finish() so the caller receives it.
                    App.sp().put("UID", data.getUid());
                    setResult(201);
                    // The device identifiers already in preferences are reported, each defaulting
                    // to an empty string, with a null callback, so the response is not handled.
                    Http.getInstance().reportIMEI(App.sp().getString("imei", ""),
                            App.sp().getString("oaid", ""),
                            App.sp().getString("mac", ""),
                            App.sp().getString("androidid", ""), null);
                    finish();
                }

                @Override
                public void over() {

                }
            });
        } else {
            Toast.makeText(App.self(), "请先勾选同意后继续登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so updateLogin is delivered only while the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogin(LoginDefault login) {
        ToastUtils.makeToast(App.self(), "登录成功");
        setResult(202);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * True when a new code may be requested. It is set back to true on a wrong number, on a failed
     * request and when the countdown ends.
     */
    boolean sendTimeOver = true;

}
