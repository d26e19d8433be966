/*
 * Demo screen that wires five buttons and a ZoomImageView to the app's helpers for permission
 * requests, delayed and interval events, and image clipping. initView looks up the views and
 * initData configures the clip frame on the ZoomImageView. setListener routes each button click to
 * onClick, which switches on the view id. setListener uses the button fields that initView
 * assigns, so initView has to run first or the listener calls dereference null fields.
 */
package com.talrito.shitu.test;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.app.event.EventBuilder;
import com.talrito.shitu.app.permission.Permission;
import com.talrito.shitu.app.permission.RequestBuilder;
import com.talrito.shitu.app.view.ZoomImageView.ZoomClip;
import com.talrito.shitu.app.view.ZoomImageView.ZoomImageView;
import com.talrito.shitu.base.BaseActivity;

public class MainActivity222 extends BaseActivity implements View.OnClickListener {

    private Button btn1, btn2, btn3, btn4, btn5;
    private ZoomImageView zoomImageView;
    private ImageView bitmapView;

    @Override
    protected void initView() {
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        zoomImageView = (ZoomImageView) findViewById(R.id.zoomImageView);
        bitmapView = (ImageView) findViewById(R.id.bitmap);

    }

    @Override
    protected void initData() {

        // Colors are given to Color.parseColor as #AARRGGBB or #RRGGBB strings. setBackColor
        // receives black at about half opacity, and setJoColor receives fully opaque black. The
        // clip's size is 200 by 200.
        ZoomClip zoomClip = ZoomClip.self(MainActivity222.this)
                .get()
                .setScrollClip(false)
                .setBackColor(Color.parseColor("#80000000"))
                .setJoColor(Color.parseColor("#000000"))
                .setJoStrokeWidth(20)
                .setJoLength(60)
                .setSize(200, 200)
                .create();
        // The 200, 200 passed here are the same as the clip's setSize. The lambda receives a view
        // and gives it the launcher icon as its background.
        zoomImageView.setImage(200, 200, zoomClip, view -> {
            view.setBackgroundResource(R.mipmap.ic_launcher);
        });
    }

    @Override
    protected void setListener() {
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main222;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // Requests READ_PHONE_STATE through App.permission. Each of the three callbacks
                // shows a toast naming its outcome: granted, refused, or refused permanently.
                App.permission(this)
                        .addPermission(Manifest.permission.READ_PHONE_STATE)
                        .request(new RequestBuilder.Call() {
                            @Override
                            public void success(Permission permission) {
                                // The toasts use App.self() as their context, not the activity
                                // passed to App.permission.
                                Toast.makeText(App.self(), "同意了权限", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void refuse(Permission permission) {
                                Toast.makeText(App.self(), "拒绝了权限", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void refuseForever(Permission permission) {
                                Toast.makeText(App.self(), "永久拒绝了权限", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case R.id.btn2:
                // Hands 2000 and a callback to sleepEvent. The callback's toast text labels this
                // as a delayed event.
                App.event().sleepEvent(2000, new EventBuilder.Event() {
                    @Override
                    public void run() {
                        Toast.makeText(App.self(), "延时事件", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn3:
                // timeEvent takes a name string, 2000 and a callback. The callback's toast text
                // labels this as an interval event.
                App.event().timeEvent("吐司时间间隔", 2000, new EventBuilder.Event() {
                    @Override
                    public void run() {
                        Toast.makeText(App.self(), "间隔事件", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn4:
                // Takes the bitmap returned by zoomImageView.clip() and shows it in bitmapView, so
                // the clipped region is visible next to the source view.
                Bitmap clip = zoomImageView.clip();
                bitmapView.setImageBitmap(clip);
                break;
        }
    }
}
