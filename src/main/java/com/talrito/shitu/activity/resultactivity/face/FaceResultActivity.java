/*
 * Shows the cut-out portrait from CropResultStatic.faceRecognized on a chosen background and saves
 * it at a chosen pixel height. initView decodes the foreground into bitmap_front, paints it over
 * the first colour into bitmap_change, and stores that same bitmap in
 * CurrentFlag.bitmap_change_cope. Each colour tile rebuilds the composite from bitmap_front, so
 * backgrounds replace each other instead of stacking. Size tiles set currentSizeHeight and
 * CurrentFlag.current_index and show that size's margin values from CurrentFlag's arrays. Saving
 * needs storage permission and a remaining count other than "0": it spends one count on the
 * server, scales the CurrentFlag copy to currentSizeHeight and writes it to the gallery, and a
 * count of "0" opens FaceOrderActivity instead.
 */
package com.talrito.shitu.activity.resultactivity.face;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.app.permission.Permission;
import com.talrito.shitu.app.permission.RequestBuilder;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.manage.SDKManager;
import com.talrito.shitu.manage.bean.FaceRecognized;
import com.talrito.shitu.test.FileUtils;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.view.CropResultStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 证件照结果页面
 */

public class FaceResultActivity extends BaseActivity{

    /**
     * Preview of the current composite; after initView it always shows bitmap_change, never the
     * bare cut-out.
     */
    public ImageView image;
    public RelativeLayout reload_view_1;
    public TextView textview_num_total;
    public LinearLayout masaike_view;
    public ImageView newImg;
    public RelativeLayout keep_view;

    /**
     * Decoded foreground from the recognition result, set once in initView and only read
     * afterwards. Every background change draws it onto a fresh bitmap, so it stays the unmodified
     * source.
     */
    public Bitmap bitmap_front=null;//人像抠图
    /**
     * Latest composite of bitmap_front over the selected background. Each assignment is followed
     * by storing the same object in CurrentFlag.bitmap_change_cope, which is what the save path
     * reads.
     */
    public Bitmap bitmap_change=null;
    /**
     * Holds a colour resource id, not an ARGB value; makeFirstBackground resolves it through
     * getResources().getColor. For the gradient tile it is still updated, but
     * makeFirstBackground_jb does not use it.
     */
    public int current_color= R.color.color_select_001;

    /**
     * Parsed in initView from the width and height strings of the first person_info entry; both
     * stay 0 until then.
     */
    public float widthBitmap_new=0;
    public float heightBitmap_new=0;
    /**
     * sizeHeight_1 to sizeHeight_4 belong to size tiles 1 to 4 in that order; currentSizeHeight
     * holds the one currently chosen.
     */
    public int sizeHeight_1=413;//默认的尺寸高度
    public int sizeHeight_2=579;//默认的尺寸高度
    public int sizeHeight_3=567;//默认的尺寸高度
    public int sizeHeight_4=531;//默认的尺寸高度
    public int currentSizeHeight = 413;

    //不论尺寸多大，都是统一成下面大小
    public int new_config_width=1000;
    public int new_config_height=1500;

    public RelativeLayout back_root;
    public RelativeLayout back_root_middle;
    public RelativeLayout back_color_1;
    public RelativeLayout back_color_2;
    public RelativeLayout back_color_3;
    public RelativeLayout back_color_4;
    /**
     * One overlay per colour tile; selectMethod gives only the chosen tile's cover the
     * back_select_cover drawable and clears the other three.
     */
    public RelativeLayout cover_1;
    public RelativeLayout cover_2;
    public RelativeLayout cover_3;
    public RelativeLayout cover_4;
    /**
     * image_x, size_root_x and text_size_x together form size tile x; selectSizeMethod restyles
     * all three for each tile.
     */
    public ImageView image_1;
    public ImageView image_2;
    public ImageView image_3;
    public ImageView image_4;

    public RelativeLayout size_root_1;
    public RelativeLayout size_root_2;
    public RelativeLayout size_root_3;
    public RelativeLayout size_root_4;
    public TextView text_size_1;
    public TextView text_size_2;
    public TextView text_size_3;
    public TextView text_size_4;

    /**
     * Show the four margin values of the chosen size, copied from CurrentFlag's arrays by the size
     * tile handlers. initView does not set them, so they keep the layout's text until a size tile
     * is tapped.
     */
    public TextView top_view_num;
    public TextView left_view_num;
    public TextView right_view_num;
    public TextView bottom_view_num;

    /**
     * Colour swatch views; every selectMethod branch sets them to the same four images, so they
     * look the same whatever tile is selected.
     */
    public TextView back_color_bian_1;
    public TextView back_color_bian_2;
    public TextView back_color_bian_3;
    public TextView back_color_bian_4;

    @Override
    protected int getLayout() {
        // The layout must contain every id looked up in initView; findViewById returns null for a
        // missing id, and the first call on that field would then throw NullPointerException.
        return R.layout.activity_face_result;
    }

    @Override
    protected void initView() {

        image=(ImageView)findViewById(R.id.image);
        reload_view_1=(RelativeLayout)findViewById(R.id.reload_view_1);
        textview_num_total=(TextView)findViewById(R.id.textview_num_total);
        masaike_view=(LinearLayout)findViewById(R.id.masaike_view);
        newImg=(ImageView)findViewById(R.id.newImg);
        keep_view=(RelativeLayout)findViewById(R.id.keep_view);
        back_root=(RelativeLayout)findViewById(R.id.back_root);
        back_root_middle=(RelativeLayout)findViewById(R.id.back_root_middle);
        back_color_1=(RelativeLayout)findViewById(R.id.back_color_1);
        back_color_2=(RelativeLayout)findViewById(R.id.back_color_2);
        back_color_3=(RelativeLayout)findViewById(R.id.back_color_3);
        back_color_4=(RelativeLayout)findViewById(R.id.back_color_4);
        cover_1=(RelativeLayout)findViewById(R.id.cover_1);
        cover_2=(RelativeLayout)findViewById(R.id.cover_2);
        cover_3=(RelativeLayout)findViewById(R.id.cover_3);
        cover_4=(RelativeLayout)findViewById(R.id.cover_4);

        image_1=(ImageView)findViewById(R.id.image_1);
        image_2=(ImageView)findViewById(R.id.image_2);
        image_3=(ImageView)findViewById(R.id.image_3);
        image_4=(ImageView)findViewById(R.id.image_4);

        size_root_1=(RelativeLayout)findViewById(R.id.size_root_1);
        size_root_2=(RelativeLayout)findViewById(R.id.size_root_2);
        size_root_3=(RelativeLayout)findViewById(R.id.size_root_3);
        size_root_4=(RelativeLayout)findViewById(R.id.size_root_4);

        text_size_1=(TextView)findViewById(R.id.text_size_1);
        text_size_2=(TextView)findViewById(R.id.text_size_2);
        text_size_3=(TextView)findViewById(R.id.text_size_3);
        text_size_4=(TextView)findViewById(R.id.text_size_4);

        top_view_num=(TextView)findViewById(R.id.top_view_num);
        left_view_num=(TextView)findViewById(R.id.left_view_num);
        right_view_num=(TextView)findViewById(R.id.right_view_num);
        bottom_view_num=(TextView)findViewById(R.id.bottom_view_num);

        back_color_bian_1=(TextView)findViewById(R.id.back_color_bian_1);
        back_color_bian_2=(TextView)findViewById(R.id.back_color_bian_2);
        back_color_bian_3=(TextView)findViewById(R.id.back_color_bian_3);
        back_color_bian_4=(TextView)findViewById(R.id.back_color_bian_4);

        // The recognition result is read from a static field, so it must be set before this
        // activity starts; if it is null, getError_code throws NullPointerException.
        FaceRecognized faceRecognized = CropResultStatic.faceRecognized;
        Log.i("error_code", "initView: +===="+faceRecognized.getError_code());
        String foreground = faceRecognized.getForeground();
        // SDKManager turns the foreground string into a bitmap. The raw cut-out is shown only
        // until the composite replaces it a few lines below.
        bitmap_front= SDKManager.getInstance().getBitmapFromByte(foreground);
        image.setImageBitmap(bitmap_front);
        // get(0) needs at least one person entry, otherwise it throws IndexOutOfBoundsException;
        // Float.parseFloat throws NumberFormatException for text that is not a number.
        final String width = faceRecognized.getPerson_info().get(0).getWidth();
        final String height = faceRecognized.getPerson_info().get(0).getHeight();
        widthBitmap_new=Float.parseFloat(width);
        heightBitmap_new=Float.parseFloat(height);
        Log.i("66666611", "initView: "+widthBitmap_new);
        Log.i("66666622", "initView: "+heightBitmap_new);

       // The composite has exactly bitmap_front's width and height; for a 1000x1500 cut-out it is
       // another 1000x1500 bitmap with the first colour behind transparent pixels.
       bitmap_change= makeFirstBackground(bitmap_front, current_color);
       image.setImageBitmap( bitmap_change);

       // Saving reads this static copy, not bitmap_change, so it must be updated together with
       // bitmap_change here and in every colour handler.
       CurrentFlag.bitmap_change_cope=bitmap_change;

       // The first colour tile and the first size tile start selected, matching the initial
       // current_color (color_select_001) and currentSizeHeight (sizeHeight_1, 413).
       selectMethod(0);
       // Together with selectMethod(0) this makes the highlighted tiles agree with the initial
       // field values before any click.
       selectSizeMethod(0);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the remaining count shown is fetched again when the user
        // returns from another screen, for example after FaceOrderActivity.
        AppConfig.User.getUserInfo(true, new AppConfig.User.Call() {
            @Override
            public void info(UserInfo userInfo) {
                textview_num_total.setText("剩余次数："+userInfo.getId_photo_count()+"次");
            }
        });
    }

    @Override
    protected void setListener() {
        reload_view_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every colour handler follows the same order: highlight the tile, set current_color,
        // rebuild from bitmap_front, store the copy in CurrentFlag, then show it. Rebuilding from
        // bitmap_front rather than bitmap_change keeps older backgrounds from showing through.
        back_color_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMethod(0);
                current_color=R.color.color_select_001;
                bitmap_change = makeFirstBackground(bitmap_front, current_color);
                CurrentFlag.bitmap_change_cope=bitmap_change;
                image.setImageBitmap(bitmap_change);
            }
        });

        back_color_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMethod(1);
                current_color=R.color.color_select_002;
                bitmap_change = makeFirstBackground(bitmap_front, current_color);
                CurrentFlag.bitmap_change_cope=bitmap_change;
                image.setImageBitmap(bitmap_change);
            }
        });

        back_color_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMethod(2);
                current_color=R.color.color_select_003;
                // Tile 3 is the only tile that uses the gradient builder; its fixed gradient
                // colours ignore the color_select_003 id passed in.
                bitmap_change = makeFirstBackground_jb(bitmap_front, current_color);
                CurrentFlag.bitmap_change_cope=bitmap_change;
                image.setImageBitmap(bitmap_change);
            }
        });

        back_color_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMethod(3);
                // Tile 4 uses plain white through the same single-colour path as tiles 1 and 2.
                current_color=R.color.colorwhite;
                bitmap_change= makeFirstBackground(bitmap_front, current_color);
                CurrentFlag.bitmap_change_cope=bitmap_change;
                image.setImageBitmap(bitmap_change);
            }
        });

        // Size tile i uses index i in CurrentFlag.top_arr, left_arr, right_arr and bottom_arr, so
        // each of those arrays needs at least four entries. currentSizeHeight takes the matching
        // sizeHeight_x value, which bigOrSmall_change reads when saving.
        size_root_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSizeMethod(0);
                currentSizeHeight=sizeHeight_1;
                CurrentFlag.current_index = 0;
                top_view_num.setText(CurrentFlag.top_arr[0]);
                left_view_num.setText(CurrentFlag.left_arr[0]);
                right_view_num.setText(CurrentFlag.right_arr[0]);
                bottom_view_num.setText(CurrentFlag.bottom_arr[0]);
            }
        });

        size_root_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSizeMethod(1);
                currentSizeHeight=sizeHeight_2;
                CurrentFlag.current_index = 1;
                top_view_num.setText(CurrentFlag.top_arr[1]);
                left_view_num.setText(CurrentFlag.left_arr[1]);
                right_view_num.setText(CurrentFlag.right_arr[1]);
                bottom_view_num.setText(CurrentFlag.bottom_arr[1]);
            }
        });

        size_root_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSizeMethod(2);
                currentSizeHeight=sizeHeight_3;
                CurrentFlag.current_index = 2;
                top_view_num.setText(CurrentFlag.top_arr[2]);
                left_view_num.setText(CurrentFlag.left_arr[2]);
                right_view_num.setText(CurrentFlag.right_arr[2]);
                bottom_view_num.setText(CurrentFlag.bottom_arr[2]);
            }
        });

        size_root_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSizeMethod(3);
                currentSizeHeight=sizeHeight_4;
                CurrentFlag.current_index = 3;
                top_view_num.setText(CurrentFlag.top_arr[3]);
                left_view_num.setText(CurrentFlag.left_arr[3]);
                right_view_num.setText(CurrentFlag.right_arr[3]);
                bottom_view_num.setText(CurrentFlag.bottom_arr[3]);
            }
        });

        keep_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save path: permission request, fresh user info, server-side decrement, then
                // scaling and writing to the gallery. Each step runs inside the previous step's
                // callback, so they happen in that order.
                App.permission(FaceResultActivity.this)
                        .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request(new RequestBuilder.Call() {
                            @Override
                            public void success(Permission permission) {
                                // Only the WRITE_EXTERNAL_STORAGE grant starts the save; a success
                                // call for READ_EXTERNAL_STORAGE does nothing here.
                                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                    AppConfig.User.getUserInfo(true, new AppConfig.User.Call() {
                                        @Override
                                        public void info(UserInfo userInfo) {
                                            // The count is compared as a string: only the exact
                                            // text "0" opens the order screen, and any other value
                                            // tries to spend one use.
                                            if (!userInfo.getId_photo_count().equals("0")) {
                                                // Spends one use on the server; code 0 means it
                                                // succeeded, and ret carries the new count shown
                                                // before the image is written.
                                                http.removeZJZNumber(new HttpResult<UserInfo>() {
                                                    @Override
                                                    public void success(int code, UserInfo ret) {
                                                        if (code == 0) {
                                                            textview_num_total.setText("剩余次数：" + ret.getId_photo_count() + "次");
                                                            // The millisecond timestamp becomes the base file
                                                            // name, so saves made at different milliseconds get
                                                            // different .jpg names.
                                                            long curr_time_stamp = System.currentTimeMillis();
                                                            // Scales to the selected height. Example: a
                                                            // 1000x1500 composite with size tile 2 gives
                                                            // 579/1500 = 0.386, so about 386x579 pixels.
                                                            Bitmap bitmap_baochun = bigOrSmall_change(CurrentFlag.bitmap_change_cope);
                                                          // saveBmp2Gallery shows its own toast through
                                                          // runOnUiThread, so it can be called from this
                                                          // network callback.
                                                          saveBmp2Gallery(FaceResultActivity.this, bitmap_baochun, ""+curr_time_stamp);
                                                        } else {
                                                            ToastUtils.makeToast(FaceResultActivity.this, "保存失败~");
                                                        }
                                                    }

                                                    @Override
                                                    public void over() {

                                                    }
                                                });
                                            } else {
                                                // Reached when no uses remain; nothing is spent and
                                                // no file is written.
                                                Intent intent = new Intent(FaceResultActivity.this, FaceOrderActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void refuse(Permission permission) {

                            }

                            @Override
                            public void refuseForever(Permission permission) {

                            }
                        });
            }
        });

    }

    /**
     * action 0 to 3 picks colour tiles 1 to 4; any other value matches no branch and leaves every
     * tile as it was.
     */
    public void selectMethod(int action){
        //切换背景颜色的选中状态
        if(action==0){
            cover_1.setBackground(getResources().getDrawable(R.mipmap.back_select_cover));
            cover_2.setBackground(null);
            cover_3.setBackground(null);
            cover_4.setBackground(null);

            back_color_bian_1.setBackgroundResource(R.mipmap.result_back_001);
            back_color_bian_2.setBackgroundResource(R.mipmap.result_back_002);
            back_color_bian_3.setBackgroundResource(R.mipmap.result_back_003);
            back_color_bian_4.setBackgroundResource(R.mipmap.result_back_004);
        }else if(action==1){
            cover_1.setBackground(null);
            cover_2.setBackground(getResources().getDrawable(R.mipmap.back_select_cover));
            cover_3.setBackground(null);
            cover_4.setBackground(null);

            back_color_bian_1.setBackgroundResource(R.mipmap.result_back_001);
            back_color_bian_2.setBackgroundResource(R.mipmap.result_back_002);
            back_color_bian_3.setBackgroundResource(R.mipmap.result_back_003);
            back_color_bian_4.setBackgroundResource(R.mipmap.result_back_004);
        }else if(action==2){
            cover_1.setBackground(null);
            cover_2.setBackground(null);
            cover_3.setBackground(getResources().getDrawable(R.mipmap.back_select_cover));
            cover_4.setBackground(null);

            back_color_bian_1.setBackgroundResource(R.mipmap.result_back_001);
            back_color_bian_2.setBackgroundResource(R.mipmap.result_back_002);
            back_color_bian_3.setBackgroundResource(R.mipmap.result_back_003);
            back_color_bian_4.setBackgroundResource(R.mipmap.result_back_004);
        }else if(action==3){
            cover_1.setBackground(null);
            cover_2.setBackground(null);
            cover_3.setBackground(null);
            cover_4.setBackground(getResources().getDrawable(R.mipmap.back_select_cover));

            back_color_bian_1.setBackgroundResource(R.mipmap.result_back_001);
            back_color_bian_2.setBackgroundResource(R.mipmap.result_back_002);
            back_color_bian_3.setBackgroundResource(R.mipmap.result_back_003);
            back_color_bian_4.setBackgroundResource(R.mipmap.result_back_004);
        }

    }

    /**
     * For the chosen tile: face_select icon, result_size_002 background and colorblue text; the
     * other three get face_normal, result_size_001 and colorgray_normal. Values outside 0 to 3
     * change nothing.
     */
    public void selectSizeMethod(int action){

        //切换尺寸的选中状态
        if(action==0){
            image_1.setBackground(getResources().getDrawable(R.mipmap.face_select));
            image_2.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_3.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_4.setBackground(getResources().getDrawable(R.mipmap.face_normal));

            size_root_1.setBackgroundResource(R.mipmap.result_size_002);
            size_root_2.setBackgroundResource(R.mipmap.result_size_001);
            size_root_3.setBackgroundResource(R.mipmap.result_size_001);
            size_root_4.setBackgroundResource(R.mipmap.result_size_001);

            text_size_1.setTextColor(getResources().getColor(R.color.colorblue));
            text_size_2.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_3.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_4.setTextColor(getResources().getColor(R.color.colorgray_normal));
        }else if(action==1){
            image_1.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_2.setBackground(getResources().getDrawable(R.mipmap.face_select));
            image_3.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_4.setBackground(getResources().getDrawable(R.mipmap.face_normal));

            size_root_1.setBackgroundResource(R.mipmap.result_size_001);
            size_root_2.setBackgroundResource(R.mipmap.result_size_002);
            size_root_3.setBackgroundResource(R.mipmap.result_size_001);
            size_root_4.setBackgroundResource(R.mipmap.result_size_001);

            text_size_1.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_2.setTextColor(getResources().getColor(R.color.colorblue));
            text_size_3.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_4.setTextColor(getResources().getColor(R.color.colorgray_normal));

        }else if(action==2){
            image_1.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_2.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_3.setBackground(getResources().getDrawable(R.mipmap.face_select));
            image_4.setBackground(getResources().getDrawable(R.mipmap.face_normal));

            size_root_1.setBackgroundResource(R.mipmap.result_size_001);
            size_root_2.setBackgroundResource(R.mipmap.result_size_001);
            size_root_3.setBackgroundResource(R.mipmap.result_size_002);
            size_root_4.setBackgroundResource(R.mipmap.result_size_001);

            text_size_1.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_2.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_3.setTextColor(getResources().getColor(R.color.colorblue));
            text_size_4.setTextColor(getResources().getColor(R.color.colorgray_normal));

        }else if(action==3){
            image_1.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_2.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_3.setBackground(getResources().getDrawable(R.mipmap.face_normal));
            image_4.setBackground(getResources().getDrawable(R.mipmap.face_select));

            size_root_1.setBackgroundResource(R.mipmap.result_size_001);
            size_root_2.setBackgroundResource(R.mipmap.result_size_001);
            size_root_3.setBackgroundResource(R.mipmap.result_size_001);
            size_root_4.setBackgroundResource(R.mipmap.result_size_002);

            text_size_1.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_2.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_3.setTextColor(getResources().getColor(R.color.colorgray_normal));
            text_size_4.setTextColor(getResources().getColor(R.color.colorblue));
        }
    }

    private Bitmap mergeBitmap(int res_id){
        Bitmap bitmap_needchange = bigOrSmall(bitmap_change, widthBitmap_new,heightBitmap_new);
        Bitmap merged = makeNullBackground(res_id);

        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(bitmap_needchange, 0, 0, null);

        return  merged;
    }

    //可用 将图片做放大操作
    private static Bitmap big(Bitmap bitmap){
        Matrix matrix = new Matrix();
        matrix.postScale(1.5f,1.5f); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }

    //可用 将图片进行缩小
    private static Bitmap small(Bitmap bitmap){
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f,0.8f); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }

    //从文件路径读取图片，失败时返回null
    public static Bitmap getBitemapFromFile(String path) {

        try{
            return BitmapFactory.decodeFile(path);
        }catch(Exception e){
            return null;
        }
    }

    public Bitmap makeNullBackground(int res_id){
        Bitmap background= Bitmap.createBitmap(new_config_width,new_config_height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(getResources().getColor(res_id));

        Canvas canvas_front = new Canvas(background);
        canvas_front.drawBitmap(background,0,0,null);
        return background;
    }

    private Bitmap bigOrSmall(Bitmap bitmap,float width ,float height){
        Matrix matrix = new Matrix();
        matrix.postScale(width/new_config_width,height/new_config_height); //长和宽放大缩小的比例

        return Bitmap.createBitmap(bitmap,0,0,new_config_width,new_config_height,matrix,true);
    }

    /**
     * Allocates a new ARGB_8888 bitmap the size of the portrait, fills it with the resolved
     * colour, then draws the portrait at 0,0 on top, so the colour shows only where the cut-out is
     * transparent. The input bitmap is only read.
     */
    public Bitmap makeFirstBackground(Bitmap bitmap,int res_id){
        Bitmap result= Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(getResources().getColor(res_id));

        // A second Canvas over the same result bitmap; drawing through it paints over the colour
        // fill already there.
        Canvas canvas_front = new Canvas(result);
        canvas_front.drawBitmap(bitmap,0,0,null);
        return result;
    }

    public Bitmap makeFirstBackground_jb(Bitmap bitmap,int res_id){
        //蓝白渐变背景

        LinearGradient mLinearGradient02 = new LinearGradient(0,0, 0,bitmap.getHeight(),
                Color.parseColor("#00BFF3"), Color.WHITE, Shader.TileMode.MIRROR);
        // The gradient runs vertically from the top colour at y=0 to white at y=height, because
        // both x coordinates are 0. MIRROR only matters outside that span, and the rectangle below
        // stays inside it. For a 1500 px image, row 750 is an even blend of the two.
        Paint mPaint02 = new Paint();
        mPaint02.setShader(mLinearGradient02);

        Bitmap result= Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The gradient fills the whole result before the portrait is drawn over it, the same
        // layering as makeFirstBackground.
        canvas.drawRect(new RectF(0, 0,bitmap.getWidth(),bitmap.getHeight()), mPaint02);

        Canvas canvas_front = new Canvas(result);
        canvas_front.drawBitmap(bitmap,0,0,null);
        return result;
    }

    /**
     * Scales the image uniformly on both axes so that its height becomes currentSizeHeight px, the
     * chosen size. Returns null when createBitmap throws.
     */
    private Bitmap bigOrSmall_change(Bitmap bitmap){
        Matrix matrix = new Matrix();

        // The cast makes this a float division; integer division would give 0 for any bitmap
        // taller than currentSizeHeight, e.g. 413/1500. As floats, 413/1500 is about 0.275, so a
        // 1000x1500 input becomes about 275x413.
        float your_need_raito=(float) currentSizeHeight/bitmap.getHeight();
        matrix.postScale(your_need_raito,your_need_raito); //长和宽放大缩小的比例

        Bitmap new_bitmap=null;
        try{
            // Both axes use the same factor, so the aspect ratio is kept; filter=true smooths the
            // resampled pixels. If this throws, the trace is printed and null is returned.
            new_bitmap=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return new_bitmap;
    }

    public static String saveToBitmapfile(Bitmap bitmap, Context context) {
        String path = saveImgSDcardPath(context);
        File file;
        try {
            file = FileUtils.getOutFile(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }

    public static String saveImgSDcardPath(Context context) {
        return context.getExternalCacheDir() + "/MyPictures_3";
    }

    /**
     * 保存到相册
     */
    public static void saveImageToGallery(Bitmap bmp, String bmpName) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "yingtan");
        // mkdir creates only this last folder, so the external storage root must already exist.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The caller's name plus ".jpg"; a file with the same name in this folder is overwritten.
        String fileName = bmpName + ".jpg";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream even when compress throws; the JPEG is written at
        // quality 100, and errors are printed, not rethrown.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * 保存到相册
     */
    public void saveBmp2Gallery(final Context context, Bitmap bmp, String picName) {
        // Writes the same bitmap in three ways: the yingtan copy at quality 100, a DCIM/Camera
        // copy at quality 90 below, and a MediaStore insert. Each step runs even if an earlier one
        // failed.
        saveImageToGallery(bmp, picName);

        String fileName = null;
        //系统相册目录
        String galleryPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File file = null;
        // 声明输出流
        FileOutputStream outStream = null;

        try {
            file = new File(galleryPath, picName + ".jpg");

            // The full path string is used both to open the stream and as the title passed to
            // MediaStore.Images.Media.insertImage.
            fileName = file.toString();
            outStream = new FileOutputStream(fileName);

            // 将位图输出到指定文件
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);

        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    // 关闭输出流
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //                普通方法保存至相册
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);
        // 发送系统广播，为了在相册中显示图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Points at the DCIM/Camera file; the scanner broadcast asks the system to index it so the
        // gallery lists it.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

        // Posted to the UI thread because this method is called from the network callback in the
        // save path.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeToast(FaceResultActivity.this,"保存到相册~");
            }
        });

    }

}
