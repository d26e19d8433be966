/*
 * Shows the cropped image from CurrentImgPath.bitmap under a looping scan animation while a
 * recognition request runs, then routes the reply. initData registers the page as the SDKManager
 * result callback and calls cropSearchHttp. result() stores the reply in the matching static field
 * of CropResultStatic, opens the result page for its code, closes itself and posts a LoadingState
 * event that closes CropActivity. error() opens the face error page for face requests and
 * otherwise shows a toast and the reload view, whose tap just closes this page. The animation set
 * up by startScanAnimation is cancelled in result, error and onDestroy.
 */
package com.talrito.shitu.activity.crop;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrito.shitu.R;
import com.talrito.shitu.activity.resultactivity.AllResultActivity;
import com.talrito.shitu.activity.resultactivity.AnimalResultActivity;
import com.talrito.shitu.activity.resultactivity.BankResultActivity;
import com.talrito.shitu.activity.resultactivity.DrivingLicenseResultActivity;
import com.talrito.shitu.activity.resultactivity.HandWriteResultActivity;
import com.talrito.shitu.activity.resultactivity.IdCardResultActivity;
import com.talrito.shitu.activity.resultactivity.InvoiceResultActivity;
import com.talrito.shitu.activity.resultactivity.PlantResultActivity;
import com.talrito.shitu.activity.resultactivity.QRcodeResultActivity;
import com.talrito.shitu.activity.resultactivity.TakePhotoResultActivity;
import com.talrito.shitu.activity.resultactivity.VehicleLicenseResultActivity;
import com.talrito.shitu.activity.resultactivity.face.FaceErrorActivity;
import com.talrito.shitu.activity.resultactivity.face.FaceResultActivity;
import com.talrito.shitu.bankcard.AllBean;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.bean.QRCodeBean;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.manage.SDKManager;
import com.talrito.shitu.manage.bean.AnimalRecognized;
import com.talrito.shitu.manage.bean.FaceRecognized;
import com.talrito.shitu.manage.bean.InvoiceResultBean;
import com.talrito.shitu.manage.bean.PlantRecognized;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;

import org.greenrobot.eventbus.EventBus;

public class CropResultLoadingActivity extends BaseActivity implements SDKManager.ResultImp {


    ImageView crop_result_img;
    RelativeLayout reload_view;
    /**
     * Set by startScanAnimation from initView; result, error and onDestroy call cancel() on it and
     * rely on that having run first.
     */
    public TranslateAnimation animation;
    RelativeLayout loading_search;


    @Override
    protected int getLayout() {
        return R.layout.activity_crop_result_loading;
    }

    @Override
    protected void initView() {
        crop_result_img = (ImageView) findViewById(R.id.crop_result_img);
        // reload_view is shown only by error() for codes other than "CODE_FACE", and tapping it
        // finishes the page.
        reload_view = (RelativeLayout) findViewById(R.id.reload_view);
        loading_search = (RelativeLayout) findViewById(R.id.loading_search);
        //显示图片
        crop_result_img.setImageBitmap(CurrentImgPath.bitmap);

        //设置扫描效果
        startScanAnimation();
    }

    @Override
    protected void initData() {
        // The callback is set before the request is started, so the reply has a receiver.
        SDKManager.getInstance().setResultImp(this);
        // Replies are handled by result() and error() of the callback registered just above.
        PageChangeManager.getInstance().cropSearchHttp(null);
    }

    @Override
    protected void setListener() {
        reload_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




    /**
     * Stores the reply in the CropResultStatic field that the target page reads, then opens that
     * page and finishes; for example "CODE_PLANT" casts the result to PlantRecognized and opens
     * PlantResultActivity. "CODE_HANDWRITE" and "CODE_TAKEPHOTO" both write the string into
     * handWriteRecognized and differ only in the page they open.
     */
    @Override
    public void result(Object result, String code) {

        // A null code is ignored: nothing opens and the animation keeps running. A reply that
        // comes after this page has finished (reload tapped) is ignored too.
        if (code!=null && !isFinishing()) {
                // code picks both the cast and the target page; a result whose type does not match
                // its code throws ClassCastException. An unknown code opens nothing but still
                // stops the animation and closes the crop page below.
                if (code.equals("CODE_BANK")) {
                    //银行卡
                    CropResultStatic.bankCardResult = (BankCard) result;
                    Intent intent = new Intent(this, BankResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_IDCARD")) {
                    //身份证
                    CropResultStatic.idCardResult = result;
                    // idCardResult is stored without a cast, so any result type is accepted for
                    // this code.
                    Intent intent = new Intent(this, IdCardResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("DRIVING_LICENSE")) {
                    //驾驶证
                    CropResultStatic.drivingLicenseBean = (DrivingLicenseBean) result;
                    Intent intent = new Intent(this, DrivingLicenseResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("VEHICE_LICENCE")) {
                    //行驶证
                    CropResultStatic.vehicleLicenseBean = (VehicleLicenseBean) result;
                    Intent intent = new Intent(this, VehicleLicenseResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_ANIMAL")) {
                    //动物
                    CropResultStatic.animalRecognized = (AnimalRecognized) result;
                    Log.i("bankCardResult", "result: " + CropResultStatic.animalRecognized);
                    Intent intent = new Intent(this, AnimalResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_PLANT")) {
                    //植物
                    CropResultStatic.plantRecognized = (PlantRecognized) result;
                    Intent intent = new Intent(this, PlantResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_FACE")) {
                    //人脸
                    CropResultStatic.faceRecognized = (FaceRecognized) result;
                    Intent intent = new Intent(this, FaceResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_HANDWRITE")) {
                    //手写字
                    CropResultStatic.handWriteRecognized = (String) result;
                    Intent intent = new Intent(this, HandWriteResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_QRCODE")) {
                    //qrCode
                    CropResultStatic.qRCodeBean = (QRCodeBean) result;
                    Intent intent = new Intent(this, QRcodeResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_INVOICE")) {
                    CropResultStatic.invoiceResultBean = (InvoiceResultBean) result;
                    Intent intent = new Intent(this, InvoiceResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code.equals("CODE_TAKEPHOTO")) {
                    //拍照取字
                    CropResultStatic.handWriteRecognized = (String) result;
                    Intent intent = new Intent(this, TakePhotoResultActivity.class);
                    startActivity(intent);
                    finish();
                } else if(code.equals("CODE_ALL")){
                    CropResultStatic.allBean = (AllBean)result;
                    Intent intent = new Intent(this, AllResultActivity.class);
                    startActivity(intent);
                    finish();
                }
                //关掉动画
                animation.cancel();
                // The event is posted after the result page is started, so CropActivity closes
                // only once that page has been launched.
                EventBus.getDefault().post(new CropActivity.LoadingState());

            }

     }

    /**
     * Unlike result(), this never posts LoadingState, so the crop page stays open; after a
     * non-face error, tapping reload finishes this page and returns the user to CropActivity to
     * crop again.
     */
    @Override
    public void error(Exception e, String code) {
        // A null code, or a reply after this page has finished, is ignored here as well.
        if (code!=null && !isFinishing()){
            if (code.equals("CODE_FACE")){
                //人脸识别失败页
                Intent intent = new Intent(this, FaceErrorActivity.class);
                startActivity(intent);
                finish();
            }else {
                // The toast and the visibility change go through runOnUiThread, so they run on the
                // main thread whichever thread delivers the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeToast(CropResultLoadingActivity.this,"数据错误~");
                        reload_view.setVisibility(View.VISIBLE);
                    }
                });
            }
            //关掉动画
            animation.cancel();
        }
    }


    /**
     * Slides loading_search down by 2000 px over 1500 ms at constant speed and restarts endlessly,
     * which gives a repeating scan sweep; the instance is kept in the field so it can be cancelled
     * later.
     */
    public void startScanAnimation() {
        int toXDelta = 0; // x轴移动距离
        int toYDelta = 2000; // y轴移动距离
        TranslateAnimation animation = new TranslateAnimation(0, toXDelta, 0, toYDelta);
        this.animation = animation;
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);

        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setFillEnabled(false);
        loading_search.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the endless animation however the page goes away, including the
        // back key.
        super.onDestroy();
        //关掉动画
        animation.cancel();
    }

}
