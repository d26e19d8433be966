/*
 * Test screen in which each of eight text views starts one SDKManager recognition call. initView
 * registers the activity as the manager's ResultImp before wiring the clicks. Results come back
 * through result, where the code string selects the bean type to cast to. error, initData and
 * setListener have empty bodies.
 */
package com.talrito.shitu.activity.camera;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.manage.SDKManager;
import com.talrito.shitu.manage.bean.AnimalRecognized;
import com.talrito.shitu.manage.bean.FaceRecognized;
import com.talrito.shitu.manage.bean.PlantRecognized;
import com.talrito.shitu.test.FileUtils;

public class CropTestActivity extends BaseActivity implements SDKManager.ResultImp {


    @Override
    protected int getLayout() {
        return R.layout.activity_crop_test;
    }

    @Override
    protected void initView() {
        // Logs the absolute path that FileUtils.getOutFile returns for the MyPictures folder under
        // the external cache.
        Log.i("银行卡裁剪111111", "initView: " + FileUtils.getOutFile(saveImgSDcardPath()).getAbsolutePath());
        TextView textView_1 = findViewById(R.id.textview_1);
        TextView textView_2 = findViewById(R.id.textview_2);
        TextView textview_3 = findViewById(R.id.textview_3);
        TextView textview_4 = findViewById(R.id.textview_4);
        TextView textview_5 = findViewById(R.id.textview_5);
        TextView textview_6 = findViewById(R.id.textview_6);
        TextView textview_7 = findViewById(R.id.textview_7);
        TextView textview_8 = findViewById(R.id.textview_8);
        // Set before the listeners are wired, so this activity is already the registered ResultImp
        // when any of the calls below can run.
        SDKManager.getInstance().setResultImp(this);
        textView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener makes a single call, with no arguments, on the SDKManager
                // singleton.
                SDKManager.getInstance().bankSearch();
            }
        });
        textView_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.getInstance().cardword();
            }
        });
        textview_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.getInstance().recognizeVehicleLicense();
            }
        });
        textview_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.getInstance().recognizeDrivingLicense();
            }
        });
        textview_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.getInstance().animalRecognized();
            }
        });
        textview_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.getInstance().plantRecognized();
            }
        });
        textview_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.getInstance().faceRecognized();
            }
        });
        textview_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.getInstance().handwritRecognized();
            }
        });
    }

    /**
     * Builds the path to "MyPictures" under the app's external cache dir; if getExternalCacheDir
     * returns null, as it can when external storage is unavailable, string concatenation yields
     * "null/MyPictures".
     */
    public String saveImgSDcardPath() {
        return getExternalCacheDir() + "/" + "MyPictures";
    }

    @Override
    public void result(Object result, String code) {
        // A null code is ignored. Otherwise the code is matched with equals, so it must match
        // these strings exactly, and the result is cast to the type for that code; an object of
        // another type throws ClassCastException.
        if (code != null){
            if (code.equals("CODE_BANK")) {
                BankCard bankCardResult = (BankCard) result;
            } else if (code.equals("CODE_IDCARD")) {
                Object idcardResult = result; // 正面 FrontCardBean,反面 BackIdCardBean
            } else if (code.equals("DRIVING_LICENSE")) {
                DrivingLicenseBean drivingLicenseBean = (DrivingLicenseBean) result;
            } else if (code.equals("VEHICE_LICENCE")) {
                VehicleLicenseBean vehicleLicenseBean = (VehicleLicenseBean) result;
            } else if (code.equals("CODE_ANIMAL")) {
                AnimalRecognized animalRecognized = (AnimalRecognized) result;
                // Only the animal result is logged; the other branches only cast into local
                // variables.
                Log.i("bankCardResult", "result: " + animalRecognized);
            } else if (code.equals("CODE_PLANT")) {
                PlantRecognized plantResult = (PlantRecognized) result;
            } else if (code.equals("CODE_FACE")) {
                FaceRecognized faceRecognized = (FaceRecognized) result;
            } else if (code.equals("CODE_HANDWRITE")) {
                String handWriteResult = (String) result;

            }
        }
    }

    @Override
    public void error(Exception e, String code) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
}
