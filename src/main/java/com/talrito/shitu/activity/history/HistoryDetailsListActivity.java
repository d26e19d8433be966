/*
 * Shows one type's recognition history, fetched from the server, and lets the user run recognition
 * again on an entry or select entries and delete them. initView builds the views and adapter, then
 * requests the list named by the "position_type" extra. Outside edit mode a tap downloads the
 * entry's image, fills CurrentImgPath and CurrentHistoryType, and calls
 * PageChangeManager.cropSearchHttp. Results come back through result() and error(), the SDKManager
 * callbacks this screen registers in initData. Selection state lives in each HistoryBean's checked
 * flag. getAllCheck turns it into an id string and drops those rows from the list before the
 * delete request is sent.
 */
package com.talrito.shitu.activity.history;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.talrito.shitu.activity.resultactivity.face.FaceResultActivity;
import com.talrito.shitu.adapter.HistoryListAdapter;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bankcard.AllBean;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.HistoryBean;
import com.talrito.shitu.bean.QRCodeBean;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.manage.SDKManager;
import com.talrito.shitu.manage.bean.AnimalRecognized;
import com.talrito.shitu.manage.bean.FaceRecognized;
import com.talrito.shitu.manage.bean.InvoiceResultBean;
import com.talrito.shitu.manage.bean.PlantRecognized;
import com.talrito.shitu.test.FileUtils;
import com.talrito.shitu.utils.ToastUtils;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.view.dialog.ClearHistoryDialog;
import com.talrito.shitu.view.dialog.ReloadHistoryDialog;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 识图历史列表界面
 * */
public class HistoryDetailsListActivity extends BaseActivity implements SDKManager.ResultImp {

    /**
     * Placeholder image shown only while historyList is empty.
     */
    public ImageView imageview_no;
    /**
     * bottom_view is the delete bar, visible only in edit mode or until an empty list hides it.
     */
    public RelativeLayout bottom_view,back_root;
    /**
     * cancle_right toggles edit mode, cancle_right_btn asks to delete the checked rows, and
     * check_num is both the select-all toggle and the count label.
     */
    public TextView cancle_right,cancle_right_btn,check_num;
    /**
     * Replaced rather than mutated on load and on delete, so every replacement must be passed to
     * the adapter with setNewData or the rows on screen go stale.
     */
    public List<HistoryBean> historyList;
    public HistoryListAdapter historyListAdapter;
    public RecyclerView list;
    /**
     * Only check_num's listener changes this; it decides whether the next tap selects or clears
     * every row.
     */
    public boolean flagAll = false;
    /**
     * Number of checked rows. Row taps recount it, select-all sets it to the list size, and
     * initMethod zeroes it.
     */
    public int checkedCount = 0;
    /**
     * Comma-terminated ids built by getAllCheck, for example "3,7," when rows with ids 3 and 7 are
     * checked.
     */
    public String check_ids = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_history_details_list;
    }

    @Override
    protected void initView() {
        String nameType = CurrentHistoryType.nameType;
        imageview_no = findViewById(R.id.imageview_no);
        bottom_view = findViewById(R.id.bottom_view);
        back_root = findViewById(R.id.back_root);
        cancle_right = findViewById(R.id.cancle_right);
        cancle_right_btn = findViewById(R.id.cancle_right_btn);
        check_num = findViewById(R.id.check_num);
        list = findViewById(R.id.reyclerview);
        historyList = new ArrayList<>();
        // The adapter gets an empty, non-null list right away, so the rows and initMethod work
        // before the server answers.
        historyListAdapter = new HistoryListAdapter(R.layout.history_item_list_item, null);
        historyListAdapter.setNewData(historyList);
        list.setLayoutManager(new LinearLayoutManager(HistoryDetailsListActivity.this));
        list.setAdapter(historyListAdapter);
        historyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // historyListAdapter.flag is the edit-mode switch toggled by cancle_right. Outside edit mode
                // a tap offers to run recognition again.
                if (!HistoryDetailsListActivity.this.historyListAdapter.flag) {
                    ReloadHistoryDialog reloadHistoryDialog = new ReloadHistoryDialog(HistoryDetailsListActivity.this);
                    reloadHistoryDialog.setOnItemClickListener(new ReloadHistoryDialog.OnItemClickListener() {
                        @Override
                        public void onRightClick() {
                            showLoading();
                            // The entry's image URL is downloaded to a file always named
                            // "file.jpg" in the folder from saveImgSDcardPath222, so each reload
                            // overwrites the previous download.
                            OkHttpUtils
                                    .get(historyList.get(position).getImages())
                                    .tag(this)
                                    .execute(new FileCallback(FileUtils.saveImgSDcardPath222(App.self()), "file.jpg") {
                                        @Override
                                        public void onSuccess(File file, Call call, Response response) {
                                            // The statics are filled before cropSearchHttp, so
                                            // they already hold this entry's path, P_n value and
                                            // image URL when the search starts. The loading view
                                            // stays open here; result() or error() closes it.
                                            CurrentImgPath.imgPath = file.getAbsolutePath();
                                            CurrentHistoryType.namePN = historyList.get(position).getP_n();
                                            CurrentHistoryType.nameType_url = historyList.get(position).getImages();
                                            PageChangeManager
                                                    .getInstance()
                                                    .cropSearchHttp(CurrentHistoryType.nameType+"");
                                            Log.i("CurrentImgPath.imgPath", "onSuccess:=========== " + CurrentImgPath.imgPath);
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            // The download failed, so no search runs: close the
                                            // loading view here and say so.
                                            closeLoading();
                                            ToastUtils.makeToast(HistoryDetailsListActivity.this, "图片下载失败~");
                                        }
                                    });
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
                    reloadHistoryDialog.show();
                } else {
                    // In edit mode the row's own bean is flipped, so historyList holds
                    // the selection state.
                    HistoryBean datum = historyList.get(position);
                    datum.setIsChecked(!datum.isChecked);
                    // The changed bean is passed back to the adapter so that one row redraws with
                    // its new check state.
                    historyListAdapter.setData(position,datum);
                    // The count is rebuilt from scratch rather than moved by one, so it stays
                    // right after a select-all or clear-all. For example, three checked rows and
                    // one more tap on an unchecked row gives 4.
                    checkedCount = 0;
                    for (int i = 0; i < historyList.size(); i++) {
                        if (historyList.get(i).getIsChecked()) {
                            checkedCount++;
                        }
                    }
                    // With two rows checked the label reads "全选(2)".
                    check_num.setText("全选("+checkedCount+")");
                }
            }
        });

        cancle_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, the user gets a toast and no confirmation dialog.
                if (checkedCount == 0) {
                    Toast.makeText(HistoryDetailsListActivity.this, "请选择数据~", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ClearHistoryDialog clearHistoryDialog = new ClearHistoryDialog(HistoryDetailsListActivity.this);
                    clearHistoryDialog.setOnItemClickListener(new ClearHistoryDialog.OnItemClickListener() {
                        @Override
                        public void onRightClick() {
                            showLoading();
                            // getAllCheck runs before the request is built. It removes the checked
                            // rows from the list and resets the count right away, so they leave
                            // the screen before the server answers. success() only shows a toast.
                            http.deleteHistoryResult(getAllCheck(),new HttpResult<Object>(){

                                @Override
                                public void success(int code, Object obj) {
                                    ToastUtils.makeToast(HistoryDetailsListActivity.this, "删除成功~");
                                }

                                @Override
                                public void over() {
                                    // over() closes the loading view opened before the request.
                                    closeLoading();
                                }
                            });
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
                    clearHistoryDialog.show();
                }
            }
        });
        // This extra picks which history list the server returns; it is passed through unchanged.
        String position_type = getIntent().getStringExtra("position_type");
        Log.i("position_type", "initView: "+position_type);
        http.getHistoryLis(position_type, new HttpResult<List<HistoryBean>>(){

            @Override
            public void success(int code, List<HistoryBean> datumList) {
                // Only code 0 replaces the list. Any other code leaves the empty list from
                // initView, so the placeholder stays.
                if (code == 0) {
                    historyList = datumList;
                    historyListAdapter.setNewData(historyList);
                }
            }

            @Override
            public void over() {
                // Re-syncs the placeholder, the edit button and the count with whatever list is
                // held once the request ends.
                initMethod();
            }
        });
    }

    @Override
    protected void initData() {
        // initMethod needs historyList to be non-null, so initView must run first. Before the
        // server answers, the list is empty, so this shows the empty state.
        initMethod();
        // Registers this screen with SDKManager so that recognition started from a history tap
        // reports back to result() or error() here.
        SDKManager.getInstance().setResultImp(this);
    }

    /**
     * Syncs the chrome with the list. When the list is empty, the edit button and the delete bar
     * are hidden and the placeholder image is shown. The select label and the count are always
     * reset to zero.
     */
    public void initMethod() {
        // An empty list also hides the delete bar, so edit chrome is never left showing over the
        // placeholder. A non-empty list leaves bottom_view as it is, because only the edit toggle
        // controls it then.
        if(historyList.size()==0){
            cancle_right.setVisibility(View.GONE);
            imageview_no.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.GONE);
        }else {
            cancle_right.setVisibility(View.VISIBLE);
            imageview_no.setVisibility(View.GONE);
        }
        check_num.setText("全选(0)");
        checkedCount = 0;
    }

    @Override
    protected void setListener() {
        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        cancle_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's flag is true in edit mode. Tapping here while editing hides the
                // delete bar and shows "编辑"; otherwise it shows the bar and "完成". Leaving edit
                // mode does not clear the checked flags.
                if (historyListAdapter.flag) {
                    bottom_view.setVisibility(View.GONE);
                    cancle_right.setText("编辑");
                } else {
                    bottom_view.setVisibility(View.VISIBLE);
                    cancle_right.setText("完成");
                }
                // The mode flip happens after the label and bar are set from the old flag value,
                // so this order must stay the same.
                historyListAdapter.setIsCancle(!historyListAdapter.flag);
            }
        });



        check_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flagAll true means the last tap selected everything, so this tap clears every
                // row and zeroes the count.
                if (flagAll) {
                    flagAll = false;
                    for (int i=0;i<historyList.size();i++) {
                        HistoryBean datum = historyList.get(i);
                        datum.setIsChecked(false);
                        // Each row is written back to the adapter so it redraws unchecked.
                        historyListAdapter.setData(i,datum);
                    }
                    checkedCount = 0;
                    check_num.setText("全选(0)");
                } else {
                    flagAll = true;
                    // After select-all, checkedCount equals the list size. For example, 4 rows give
                    // "全不选(4)".
                    checkedCount = 0;
                    for (int i=0;i<historyList.size();i++) {
                        HistoryBean datum = historyList.get(i);
                        datum.setIsChecked(true);
                        historyListAdapter.setData(i,datum);
                        checkedCount++;
                    }
                    check_num.setText("全不选(" + checkedCount + ")");
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading view is closed so it does not outlive the screen. The statics go back to
        // empty so the next history screen does not reuse this one's type, URL or P_n value.
        closeLoading();
        CurrentHistoryType.nameType = "";
        CurrentHistoryType.nameUrl = "";
        CurrentHistoryType.nameType_url = "";
        CurrentHistoryType.namePN="";
    }

    /**
     * Splits historyList into checked ids and kept rows. Example: ids 1, 2 and 3 with 1 and 3
     * checked returns "1,3," and leaves only row 2. An empty list or no checked rows returns "".
     * initMethod then zeroes the count and shows the placeholder if no rows remain.
     */
    public String getAllCheck(){
        // ids of the current deletion only
        check_ids = "";
        List<HistoryBean> keptList = new ArrayList<>();
        for (int i = 0; i < historyList.size(); i++) {
            HistoryBean datum = historyList.get(i);
            if (datum.getIsChecked()){
                check_ids += datum.getId()+",";
            }else {
                keptList.add(datum);
            }
        }
        // The kept rows become the new list and go straight to the adapter, which is why the
        // removal shows before the delete request returns.
        historyList=keptList;
        historyListAdapter.setNewData(historyList);
        initMethod();
        return check_ids;
    }

    @Override
    public void result(Object specificCodeResultBean, String code) {
        // A null code or a code not listed below opens no screen; the loading view is still
        // closed.
        if (code != null) {
            if(code.equals("CODE_BANK")) {
                // Each branch stores the bean in a CropResultStatic field before starting the
                // matching result activity, so that screen can read it. Each cast throws
                // ClassCastException if the bean's type does not fit the code.
                CropResultStatic.bankCardResult = (BankCard) specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, BankResultActivity.class));
            }
            else if(code.equals("CODE_IDCARD")) {
                CropResultStatic.idCardResult = specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, IdCardResultActivity.class));
            }
            else if(code.equals("DRIVING_LICENSE")) {
                CropResultStatic.drivingLicenseBean = (DrivingLicenseBean) specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, DrivingLicenseResultActivity.class));
            }else if(code.equals("VEHICE_LICENCE")){
                CropResultStatic.vehicleLicenseBean=(VehicleLicenseBean) specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, VehicleLicenseResultActivity.class));
            }else if(code.equals("CODE_ANIMAL")){
                CropResultStatic.animalRecognized = (AnimalRecognized)specificCodeResultBean;
                Log.i("bankCardResult", "result: " + CropResultStatic.animalRecognized);
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, AnimalResultActivity.class));
            }else if(code.equals("CODE_PLANT")){			//植物
                CropResultStatic.plantRecognized = (PlantRecognized)specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, PlantResultActivity.class));
            } else if(code.equals("CODE_FACE")){				//人脸识别
                CropResultStatic.faceRecognized = (FaceRecognized)specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, FaceResultActivity.class));
            }else if(code.equals("CODE_HANDWRITE")){		//手写
                // Handwriting results are stored as a plain String.
                CropResultStatic.handWriteRecognized = (String)specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, HandWriteResultActivity.class));
            }else if(code.equals("CODE_QRCODE")){				//二维码

                CropResultStatic.qRCodeBean = (QRCodeBean) specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, QRcodeResultActivity.class));
            } else if(code.equals("CODE_INVOICE")){			//发票
                CropResultStatic.invoiceResultBean = (InvoiceResultBean) specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, InvoiceResultActivity.class));
            }  else if(code.equals("CODE_TAKEPHOTO")){
                // Take-photo results use the same handWriteRecognized field as handwriting; only
                // the screen started differs.
                CropResultStatic.handWriteRecognized = (String)specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, TakePhotoResultActivity.class));
            }   else if(code.equals("CODE_ALL")){
                CropResultStatic.allBean = (AllBean)specificCodeResultBean;
                HistoryDetailsListActivity.this.startActivity(new Intent(HistoryDetailsListActivity.this, AllResultActivity.class));
            }
        }
        // Runs for every code, so the loading view shown before the download always closes here on
        // success.
        closeLoading();
    }

    @Override
    public void error(Exception e, String code) {
        // Failure closes the loading view and shows a toast. No result screen is opened. The
        // callback comes on a worker thread, so the toast is posted to the UI thread.
        closeLoading();
        runOnUiThread(() -> ToastUtils.makeToast(this, "未能识别成功"));
    }
}
