/*
 * Shows the recognized fields of one side of an identity card as editable rows with a copy button.
 * The side is decided on each bind: PageChangeManager supplies a default, and
 * CurrentHistoryType.namePN can override it. The values are read from the shared
 * CropResultStatic.idCardResult, cast to the front or back bean to match that side, so the stored
 * result and the chosen side must agree. The front side fills six rows and the back three, picked
 * by layout position.
 */
package com.talrito.shitu.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrito.shitu.R;
import com.talrito.shitu.activity.history.CurrentHistoryType;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.manage.bean.BackIdCardBean;
import com.talrito.shitu.manage.bean.FrontCardBean;
import com.talrito.shitu.view.CropResultStatic;

import java.util.List;

public class IdCardCommonAdapter extends BaseQuickAdapter<ResultCommonBean, BaseViewHolder> {

    public IdCardCommonAdapter(int layoutResId, List<ResultCommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCommonBean item) {
        TextView title_1 = helper.getView(R.id.title_1);
        final EditText middle_name = helper.getView(R.id.middle_name);
        RelativeLayout cope_1 = helper.getView(R.id.cope_1);

        title_1.setText(item.title_1);

        // Captured as final so the click listeners use the position from bind time.
        final int position = helper.getLayoutPosition();

        // True selects the front side, false the back.
        boolean cardPosition = PageChangeManager.getInstance().getIdCardPosition();

        // namePN "1" forces the front and "2" forces the back. Any other value, including null,
        // keeps the manager's choice. For example, namePN "2" with the manager returning true
        // still reads the back bean.
        String namePN = CurrentHistoryType.namePN;
        if ("1".equals(namePN)) {
            cardPosition = true;
        } else if ("2".equals(namePN)){
            cardPosition = false;
        }


        try {

            if (cardPosition) {
                //正面
                FrontCardBean frontCardBean = (FrontCardBean) CropResultStatic.idCardResult;
                // All six front fields are read before any row is filled, so an exception in any
                // one of these reads leaves the row without a value.
                final String name = frontCardBean.getWords_result().get姓名().getWords();//姓名
                final String gender = frontCardBean.getWords_result().get性别().getWords();//性别
                final String nationality = frontCardBean.getWords_result().get民族().getWords();//民族
                final String birthday = frontCardBean.getWords_result().get出生().getWords();//生日
                final String address = frontCardBean.getWords_result().get住址().getWords();//地址
                final String idCard = frontCardBean.getWords_result().get公民身份号码().getWords();//身份证号码

                // Rows past position 5 get a title but no value.
                if (position == 0) {
                    middle_name.setText(name);
                } else if (position == 1) {
                    middle_name.setText(gender);
                } else if (position == 2) {
                    middle_name.setText(nationality);
                } else if (position == 3) {
                    middle_name.setText(birthday);
                } else if (position == 4) {
                    middle_name.setText(address);
                } else if (position == 5) {
                    middle_name.setText(idCard);
                }

                // Copies the captured string rather than middle_name's current text. Positions
                // above 5 copy an empty string.
                cope_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();
                        String textContent = "";
                        if (position == 0) {
                            textContent = name;
                        } else if (position == 1) {
                            textContent = gender;
                        } else if (position == 2) {
                            textContent = nationality;
                        } else if (position == 3) {
                            textContent = birthday;
                        } else if (position == 4) {
                            textContent = address;
                        } else if (position == 5) {
                            textContent = idCard;
                        }

                        ClipboardManager cm = (ClipboardManager) App.self().getSystemService(Context.CLIPBOARD_SERVICE);
                        //创建剪切数据内容
                        ClipData mClipData = ClipData.newPlainText("Label", textContent);
                        cm.setPrimaryClip(mClipData);
                    }
                });
            } else {
                //反面
                BackIdCardBean backIdCardBean = (BackIdCardBean) CropResultStatic.idCardResult;

                // Three back fields, shown at positions 0 to 2 in this order. Rows beyond that get
                // no value and copy an empty string.
                final String signDate = backIdCardBean.getWords_result().get签发日期().getWords();
                final String expiredDate = backIdCardBean.getWords_result().get失效日期().getWords();
                final String issueAuthority = backIdCardBean.getWords_result().get签发机关().getWords();

                if (position == 0) {
                    middle_name.setText(signDate);
                } else if (position == 1) {
                    middle_name.setText(expiredDate);
                } else if (position == 2) {
                    middle_name.setText(issueAuthority);
                }

                cope_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();
                        String textContent = "";
                        if (position == 0) {
                            textContent = signDate;
                        } else if (position == 1) {
                            textContent = expiredDate;
                        } else if (position == 2) {
                            textContent = issueAuthority;
                        }

                        ClipboardManager cm = (ClipboardManager) App.self().getSystemService(Context.CLIPBOARD_SERVICE);
                        //创建剪切数据内容
                        ClipData mClipData = ClipData.newPlainText("Label", textContent);
                        cm.setPrimaryClip(mClipData);
                    }
                });
            }
        } catch (Exception e) {
            // This also catches a ClassCastException when idCardResult holds the other side's
            // bean, and the exception from a null result. In both cases the row keeps only its
            // title.
            e.printStackTrace();
        }
    }
}
