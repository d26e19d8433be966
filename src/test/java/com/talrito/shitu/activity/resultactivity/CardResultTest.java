/*
 * Tests card recognitions, where the result screen puts each field in its own row. Each test calls
 * recognize from RecognitionTest and collects every text on the page with Screen.texts. It then
 * checks the clipboard text from copyAndShare, which holds one "title:value" line per row. copyRow
 * taps a single row's copy button to check the value that row copies. The ID-card tests set the
 * side on the PageChangeManager singleton before recognizing. The error test calls load directly,
 * because no result page is ever started.
 */
package com.talrito.shitu.activity.resultactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.crop.CropResultLoadingActivity;
import com.talrito.shitu.manage.PageChangeManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 银行卡, 身份证 (both sides), 行驶证, 驾驶证: one row per field (the screen binds the rows it shows), all in the copied text. */
public class CardResultTest extends RecognitionTest {

    @Test
    public void bankCard() throws Exception {
        BankResultActivity page = recognize("精准识别", "银行卡", "bankcard.png", BankResultActivity.class);
        List<String> shown = Screen.texts(page);
        assertTrue(shown.toString(), shown.contains("12/28") && shown.contains("借记卡"));
        String copied = copyAndShare(page);
        assertTrue(copied, copied.contains("有效期:12/28\n类型:借记卡"));
    }

    @Test
    public void idCardFront() throws Exception {
        // The side flag sits on the PageChangeManager singleton, so it is set before recognize
        // rather than left at whatever value it had.
        PageChangeManager.getInstance().setNormalIdCardPosition(true);
        IdCardResultActivity page = recognize("精准识别", "身份证", "idcard_front.png", IdCardResultActivity.class);
        List<String> shown = Screen.texts(page);
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("男"));
        assertTrue(copyAndShare(page).contains("身份证号:110101199001011234\n"));
    }

    @Test
    public void idCardBack() throws Exception {
        PageChangeManager.getInstance().setNormalIdCardPosition(false);
        IdCardResultActivity page = recognize("精准识别", "身份证", "idcard_back.png", IdCardResultActivity.class);
        List<String> shown = Screen.texts(page);
        assertTrue(shown.toString(), shown.contains("北京市公安局") && shown.contains("2035.01.01"));
        assertTrue(copyAndShare(page).contains("签发机关:北京市公安局"));
    }

    /**
     * On a phone-sized window every one of the ten rows is laid out: each copied title and value is shown. The
     * licence has no 车辆识别代号, 住址, 发证日期 or 发动机号码, which the reply leaves out: those rows stay empty.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void vehicleLicense() throws Exception {
        VehicleLicenseResultActivity page = recognize("精准识别", "行驶证", "vehicle.png", VehicleLicenseResultActivity.class);
        List<String> shown = Screen.texts(page);
        assertTrue(shown.toString(), shown.contains("王五"));
        String copied = copyAndShare(page);
        assertTrue(copied.contains("号牌号码:京A12345\n"));
        // The copied text has one line per row, so ten lines means all ten rows were written, the
        // empty ones included.
        String[] lines = copied.split("\n");
        assertEquals(10, lines.length);
        for (String line : lines) {
            // The split limit of 2 keeps any later ':' inside the value and keeps an empty
            // trailing part, so "住址:" gives ["住址", ""]. An empty value passes without having to be
            // shown.
            String[] field = line.split(":", 2);
            assertTrue(line + " in " + shown, shown.contains(field[0]) && (field[1].isEmpty() || shown.contains(field[1])));
        }
        // findViewHolderForLayoutPosition gives null for a row that is not laid out. Row 8 can
        // only be reached because the phone-sized window lays out every row.
        assertEquals("京A12345", copyRow(page, 8));
    }

    /** The licence has no 出生日期 or 初次领证日期, which the reply leaves out: only those rows stay empty. */
    @Test
    public void drivingLicense() throws Exception {
        DrivingLicenseResultActivity page = recognize("精准识别", "驾驶证", "driving.png", DrivingLicenseResultActivity.class);
        List<String> shown = Screen.texts(page);
        assertTrue(shown.toString(), shown.contains("李四") && shown.contains("女"));
        // An empty field is copied as its title and ':' directly followed by the newline.
        assertTrue(copyAndShare(page).contains("出生日期:\n初次领证:\n准驾车型:C1\n"));
        assertEquals("C1", copyRow(page, 6));
    }

    /** Taps the copy button of the list's row at position; returns the clipboard's text. */
    private static String copyRow(Activity page, int position) {
        ((RecyclerView) page.findViewById(R.id.reyclerview)).findViewHolderForLayoutPosition(position).itemView
                .findViewById(R.id.cope_1).performClick();
        // The clipboard's first item holds what the row's button copied, replacing any earlier
        // copy.
        return page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The service answers an error_code: the toast, and the reload view that goes back to the crop. */
    @Test
    public void unreadableImageShowsReload() throws Exception {
        // load is used instead of recognize: with an error reply no result page starts, so there
        // is no intent to wait for.
        CropResultLoadingActivity loading = load("精准识别", "银行卡", "unreadable.jpg");
        View reload = loading.findViewById(R.id.reload_view);
        // The reply arrives asynchronously, and the reload view only becomes visible once the
        // error has been handled.
        Screen.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        // The toast uses a custom view, so its message is read from the toast_msg view inside it,
        // not from the toast's own text.
        assertEquals("数据错误~", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_msg)).getText().toString());
        // No result page may be queued after an error reply.
        assertEquals(null, shadowOf(loading).getNextStartedActivity());
        reload.performClick();
        // The reload tap finishes the loading screen itself; the test checks isFinishing, not a
        // newly started activity.
        assertTrue(loading.isFinishing());
    }
}
