/*
 * Runs the camera screen with a four-tab bottom bar built in initData. Each tab click records a
 * bottom title and a center name in the PageChangeManager singleton. It then shows or hides the
 * scan frames, the secondary tab strip, the ID-card label and the right container that holds
 * MineFragment. changeSaoMiaoView maps a center name to a frame image and tip text, and both the
 * bottom tabs and the secondary strip use it. setListener wires the shutter, gallery and history
 * buttons, and a gallery pick comes back through onActivityResult under request code 188 before
 * going on to CropActivity. initData and setListener use the fields that initView fills, so they
 * depend on it having run first.
 */
package com.talrito.shitu.activity.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talrito.shitu.R;
import com.talrito.shitu.activity.crop.CropActivity;
import com.talrito.shitu.activity.history.HistoryActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.app.event.EventBuilder;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.mine.MineFragment;
import com.talrito.shitu.view.bottomview.BottomView;
import com.talrito.shitu.view.tabselectview.TabSelectView222;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class CameraActivity extends BaseCameraActivity {
    public ImageView camera_capture;

    /**
     * Secondary strip of center names; its root is made visible and enabled only by the "精准识别"
     * tab.
     */
    public TabSelectView222 tabSelectView;
    public RelativeLayout tabSelectView_root;
    public RelativeLayout view_root;
    /**
     * Container that receives MineFragment in initView; only the "我的" tab makes it visible.
     */
    public FrameLayout right;
    /**
     * saomiao_view is the frame for the "万能识图" and "精准识别" tabs, and saomiao_view_zjz replaces it
     * on the "证件照" tab; after any bottom-tab click at most one of them is visible.
     */
    public ImageView saomiao_view, saomiao_view_zjz;
    /**
     * Every bottom-tab click hides idcard_text, and only the "身份证" branch of changeSaoMiaoView
     * makes it visible.
     */
    public TextView tip_bottom_text, idcard_text;
    public RelativeLayout left_select_root, left_history_root;

    @Override
    protected void initView() {
        super.initView();
        camera_capture = findViewById(R.id.camera_capture);
        tip_bottom_text = findViewById(R.id.tip_bottom_text);
        idcard_text = findViewById(R.id.idcard_text);
        saomiao_view = findViewById(R.id.saomiao_view);
        saomiao_view_zjz = findViewById(R.id.saomiao_view_zjz);
        left_select_root = findViewById(R.id.left_select_root);
        left_history_root = findViewById(R.id.left_history_root);

        view_root = findViewById(R.id.view_root);
        tabSelectView = findViewById(R.id.tabSelectView);
        tabSelectView_root = findViewById(R.id.tabSelectView_root);
        right = findViewById(R.id.right);
        // The fragment is added here, and tab clicks only toggle the visibility of its container;
        // they never add or remove the fragment.
        MineFragment fragment = new MineFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.right, fragment);
        transaction.commit();
        // Starts disabled; only the "精准识别" tab enables it.
        tabSelectView_root.setEnabled(false);
        // Starts the pulsing fade on the tip text; see alphaAnimation.
        alphaAnimation(tip_bottom_text);
    }

    @Override
    public int getSelfLayout() {
        return R.layout.activity_camera_self;
    }

    @Override
    protected void initData() {
        super.initData();
        // Builds the bottom bar on view_root from two color resources and one item per tab, each
        // with a title, a pair of icons and a click handler.
        new BottomView.Builder(this).attachRootView(view_root)
                .setColorArr(new int[]{R.color.colorgray_normal_tab, R.color.colorblue_new})
                .addView(new BottomView.Builder.BottomViewItem("万能识图", new int[]{R.mipmap.tab_1_normal, R.mipmap.tab_1_select}, new BottomView.Builder.BottomViewItem.OnTabclickLister() {
                    @Override
                    public void tabClick() {
                        tabSelectView_root.setVisibility(View.INVISIBLE);
                        tabSelectView_root.setEnabled(false);
                        // This tab uses its own title as the center name as well.
                        PageChangeManager.getInstance().setCurrentPosition(
                                PageChangeManager.BottomViewTitle.万能识图.name(),
                                PageChangeManager.BottomViewTitle.万能识图.name());
                        right.setVisibility(View.GONE);
                        saomiao_view.setVisibility(View.VISIBLE);
                        saomiao_view_zjz.setVisibility(View.GONE);
                        // Set directly rather than through changeSaoMiaoView, which has no "万能识图"
                        // branch.
                        saomiao_view.setBackgroundResource(R.mipmap.dongwu_view);
                        tip_bottom_text.setText("请保持照片处于水平清晰状态");
                        idcard_text.setVisibility(View.GONE);
                    }
                }))
                .addView(new BottomView.Builder.BottomViewItem("精准识别", new int[]{R.mipmap.tab_2_normal, R.mipmap.tab_2_select}, new BottomView.Builder.BottomViewItem.OnTabclickLister() {
                    @Override
                    public void tabClick() {
                        tabSelectView_root.setVisibility(View.VISIBLE);
                        tabSelectView_root.setEnabled(true);
                        // Entering this tab passes "行驶证" as the center name.
                        PageChangeManager.getInstance().setCurrentPosition(
                                PageChangeManager.BottomViewTitle.精准识别.name(),
                                PageChangeManager.TabTitle.行驶证.name());
                        right.setVisibility(View.GONE);
                        saomiao_view.setVisibility(View.VISIBLE);
                        saomiao_view_zjz.setVisibility(View.GONE);

                        // The center name is read back from the manager and used to redraw the
                        // frame and the tip.
                        String currentName = PageChangeManager.getInstance().getCurrentCenterPosition();
                        changeSaoMiaoView(currentName);

                        // Resets the ID-card side flag to true, which the "身份证" branch shows as
                        // "对准人像页".
                        PageChangeManager.getInstance().setNormalIdCardPosition(true);

                        idcard_text.setVisibility(View.GONE);
                        // The strip is re-initialized each time this tab is entered.
                        tabSelectView.initView();
                    }
                }))
                .addView(new BottomView.Builder.BottomViewItem("证件照", new int[]{R.mipmap.tab_3_normal, R.mipmap.tab_3_select}, new BottomView.Builder.BottomViewItem.OnTabclickLister() {
                    @Override
                    public void tabClick() {
                        tabSelectView_root.setVisibility(View.INVISIBLE);
                        tabSelectView_root.setEnabled(false);
                        PageChangeManager.getInstance().setCurrentPosition(PageChangeManager.BottomViewTitle.证件照.name(), PageChangeManager.BottomViewTitle.证件照.name());
                        right.setVisibility(View.GONE);

                        // This background is set before changeSaoMiaoView runs; if the name read
                        // back is "证件照", that branch changes only the tip text, so the background
                        // stays.
                        saomiao_view.setBackgroundResource(R.mipmap.zhengjian_view);

                        String currentName = PageChangeManager.getInstance().getCurrentCenterPosition();
                        changeSaoMiaoView(currentName);
                        // saomiao_view is then hidden, and saomiao_view_zjz is shown in its place.
                        saomiao_view.setVisibility(View.GONE);
                        saomiao_view_zjz.setVisibility(View.VISIBLE);
                        idcard_text.setVisibility(View.GONE);
                    }
                }))
                .addView(new BottomView.Builder.BottomViewItem("我的", new int[]{R.mipmap.tab_4_normal, R.mipmap.tab_4_select}, new BottomView.Builder.BottomViewItem.OnTabclickLister() {
                    @Override
                    public void tabClick() {
                        tabSelectView_root.setVisibility(View.INVISIBLE);
                        tabSelectView_root.setEnabled(false);
                        // No center name is set for this tab; it shows the right container and
                        // hides both frames.
                        PageChangeManager.getInstance().setCurrentPosition(PageChangeManager.BottomViewTitle.我的.name(), "");
                        right.setVisibility(View.VISIBLE);
                        idcard_text.setVisibility(View.GONE);
                        saomiao_view.setVisibility(View.GONE);
                        saomiao_view_zjz.setVisibility(View.GONE);
                    }
                })).build();

        // A strip click passes an empty bottom title and the clicked title as the center name,
        // then redraws the frame and tip for that title.
        tabSelectView.setOnTabClickLister(new TabSelectView222.OnTabClick() {
            @Override
            public void onTabClick(String title) {
                PageChangeManager.getInstance().setCurrentPosition("", "" + title);

                changeSaoMiaoView(title);

                Log.i("nameTitle", "onTabClick: " + title);
            }
        });
    }

    /**
     * Maps a center name to the saomiao_view background and the tip text by exact string match,
     * and currentName must be non-null because equals is called on it. A name with no branch
     * leaves the background and tip unchanged and only hides idcard_text. For example, "发票" gives
     * fapiao_view with its own tip, while "花草植物" gives dongwu_view with the single-object tip.
     */
    public void changeSaoMiaoView(String currentName) {
        // Hidden first, so only the "身份证" branch can leave it visible.
        idcard_text.setVisibility(View.GONE);
        if (currentName.equals("行驶证")) {
            saomiao_view.setBackgroundResource(R.mipmap.fapiao_view);
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
        } else if (currentName.equals("驾驶证")) {
            saomiao_view.setBackgroundResource(R.mipmap.fapiao_view);
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
        } else if (currentName.equals("银行卡")) {
            saomiao_view.setBackgroundResource(R.mipmap.fapiao_view);
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
        } else if (currentName.equals("身份证")) {
            saomiao_view.setBackgroundResource(R.mipmap.fapiao_view);
            idcard_text.setVisibility(View.VISIBLE);
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
            // The label follows the manager's flag: true shows "对准人像页" and false shows "对准国徽页".
            if (PageChangeManager.getInstance().getIdCardPosition()) {
                idcard_text.setText("对准人像页");
            } else {
                idcard_text.setText("对准国徽页");
            }
            // Each call installs a new listener in place of the previous one. A tap flips the flag
            // and the label together, so they stay in step; for example, with the flag true and
            // the label "对准人像页", a tap sets "对准国徽页" and the flag to false.
            idcard_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PageChangeManager.getInstance().getIdCardPosition()) {
                        idcard_text.setText("对准国徽页");
                        PageChangeManager.getInstance().setNormalIdCardPosition(false);
                    } else {
                        idcard_text.setText("对准人像页");
                        PageChangeManager.getInstance().setNormalIdCardPosition(true);
                    }
                }
            });

        } else if (currentName.equals("拍照取字")) {
            saomiao_view.setBackgroundResource(R.mipmap.dongwu_view);
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
        } else if (currentName.equals("手写字")) {
            saomiao_view.setBackgroundResource(R.mipmap.dongwu_view);
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
        } else if (currentName.equals("二维码")) {
            saomiao_view.setBackgroundResource(R.mipmap.dongwu_view);
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
        } else if (currentName.equals("花草植物")) {
            saomiao_view.setBackgroundResource(R.mipmap.dongwu_view);
            tip_bottom_text.setText("请对准单个需要识别的物体拍摄");
        } else if (currentName.equals("鸟兽动物")) {
            saomiao_view.setBackgroundResource(R.mipmap.dongwu_view);
            tip_bottom_text.setText("请对准单个需要识别的物体拍摄");
        } else if (currentName.equals("发票")) {
            saomiao_view.setBackgroundResource(R.mipmap.fapiao_view);
            tip_bottom_text.setText("请保证发票的平整清晰，建议横向拍摄");
        } else if (currentName.equals("证件照")) {
            tip_bottom_text.setText("请保持照片处于水平清晰状态");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        camera_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhoto runs inside the callback given to App.event().timeEvent, keyed
                // "takephoto" with the value 500.
                App.event().timeEvent("takephoto", 500, new EventBuilder.Event() {
                    @Override
                    public void run() {
                        takePhoto();
                    }
                });
            }
        });

        left_select_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择相册图片
                int permission = ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Without read permission, the click only requests it under code 11, and the
                // gallery does not open in the same click.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CameraActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                } else {
                    // Opens a single-image picker with compression on and crop and rotate off;
                    // onActivityResult checks for request code 188.
                    PictureSelector.create(CameraActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(1)
                            .enableCrop(false)
                            .compress(true)
                            .rotateEnabled(false)
                            .forResult(188);
                }
            }
        });
        left_history_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public Rect setCameraPaddingRect() {
        // Only the bottom is padded, by 49 dp converted through App.window().dp2px; the other
        // three sides are zero.
        return new Rect(0, 0, 0, App.window().dp2px(49.0f));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and other request codes are ignored, and an empty or null
        // result list does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result != null && result.size() > 0) {
                    // Only the first item is read, since maxSelectNum is 1, and its compressed
                    // path is used because compress(true) was set on the picker.
                    String cutPath = result.get(0).getCompressPath();
                    // An item whose picture type does not contain "image" shows a retry toast
                    // instead of opening the crop screen.
                    if (result.get(0).getPictureType().contains("image")) {
                        Log.i("cutPath", "onActivityResult: ==========" + cutPath);
                        //选中的图片跳转到裁剪页面
                        Intent intent = new Intent(CameraActivity.this, CropActivity.class);
                        // CropActivity receives the path under the extra key "cutPath".
                        intent.putExtra("cutPath", cutPath);
                        startActivity(intent);
                    } else {
                        Toast.makeText(CameraActivity.this, "图片选择失败,请重试~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Created on the first alphaAnimation call and then kept, so being non-null also means the
     * animation has started.
     */
    public AlphaAnimation alpha = null;

    /**
     * Fades the view's alpha from 0.1 up to 1.0 over 700 ms and back down, without end, so one
     * full cycle takes 1400 ms; fillAfter keeps the last alpha if it stops. Because of the null
     * check, only the first call starts anything, and later calls do nothing, even with another
     * view.
     */
    public void alphaAnimation(final View view) {
        if (alpha == null) {
            alpha = new AlphaAnimation(0.1f, 1.0f);
            alpha.setDuration(700);
            alpha.setRepeatCount(Animation.INFINITE);
            alpha.setFillAfter(true);
            alpha.setRepeatMode(Animation.REVERSE);
            view.startAnimation(alpha);
        }
    }

}
