/*
 * Tests text recognitions: photo text, handwriting, QR code and invoice. The simple cases compare
 * middle_description with the copied text. The invoice tests also read the parsed reply from the
 * static CropResultStatic.invoiceResultBean and check the shown rows and the clipboard against it.
 * The history test stores a picture on StandInServer and sets the static CurrentHistoryType fields
 * before recognizing. It resets them in finally so that later tests start without them.
 */
package com.talrito.shitu.activity.resultactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.history.CurrentHistoryType;
import com.talrito.shitu.view.CropResultStatic;

import org.junit.Test;

import okio.Okio;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/** 拍照取字, 手写字, 二维码, 发票: the text of the reply. */
public class TextResultTest extends RecognitionTest {

    @Test
    public void takePhotoText() throws Exception {
        TakePhotoResultActivity page = recognize("精准识别", "拍照取字", "text.png", TakePhotoResultActivity.class);
        String text = page.middle_description.getText().toString();
        assertTrue(text, text.contains("识图测试") && text.contains("天气"));
        // The copied text must equal the shown text, not just contain it.
        assertEquals(text, copyAndShare(page));
    }

    @Test
    public void handwriting() throws Exception {
        HandWriteResultActivity page = recognize("精准识别", "手写字", "text.png", HandWriteResultActivity.class);
        String text = page.middle_description.getText().toString();
        assertTrue(text, text.contains("识图测试"));
        assertEquals(text, copyAndShare(page));
    }

    @Test
    public void qrCode() throws Exception {
        QRcodeResultActivity page = recognize("精准识别", "二维码", "qrcode.png", QRcodeResultActivity.class);
        // The decoded QR content is shown as is, and copied unchanged on the next line.
        assertEquals("https://example.com/shitu", page.middle_description.getText().toString());
        assertEquals("https://example.com/shitu", copyAndShare(page));
    }

    @Test
    public void invoice() throws Exception {
        InvoiceResultActivity page = recognize("精准识别", "发票", "invoice.png", InvoiceResultActivity.class);
        List<String> shown = Screen.texts(page);
        assertTrue(shown.toString(), shown.contains("北京甲公司") && shown.contains("上海乙公司"));
        String copied = copyAndShare(page);
        assertTrue(copied.contains("发票代码:011001900111"));

        // 开票日期 (row 6) shows, copies and shares the date that the stand-in read
        String date = CropResultStatic.invoiceResultBean.getWords_result().getInvoiceDate();
        assertTrue(date, date.startsWith("2023"));
        // Layout position 6 is the 开票日期 row. The view holder is non-null only while that row is
        // laid out.
        View row = ((RecyclerView) page.findViewById(R.id.reyclerview)).findViewHolderForLayoutPosition(6).itemView;
        // Screen.texts lists the row's texts in order: title, value, then the button label.
        assertEquals(Arrays.asList("开票日期", date, "复制"), Screen.texts(row));
        // The trailing "\n" makes sure the date is the whole value of that line.
        assertTrue(copied.contains("开票日期:" + date + "\n"));
        // The row's own button copies the value alone, replacing the text copyAndShare left on the
        // clipboard.
        row.findViewById(R.id.cope_1).performClick();
        assertEquals(date, page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The 合计 line gives no tax, so the reply has no commodity row: 合计税额 stays empty, the seller's rows fill. */
    @Test
    public void invoiceWithoutTax() throws Exception {
        InvoiceResultActivity page = recognize("精准识别", "发票", "invoice_no_tax.png", InvoiceResultActivity.class);
        // The tax is an empty string, not null, or isEmpty would throw.
        assertTrue(CropResultStatic.invoiceResultBean.getWords_result().getCommodityTax().isEmpty());
        List<String> shown = Screen.texts(page);
        assertTrue(shown.toString(), shown.contains("上海乙公司") && shown.contains("100.00"));
        String copied = copyAndShare(page);
        // "合计税额:" directly followed by the newline shows the empty value; the amount line just
        // before it still has 100.00.
        assertTrue(copied, copied.contains("名称:上海乙公司\n") && copied.contains("合计金额:100.00\n合计税额:\n"));
    }

    /** Recognised again from a history picture whose URL holds an '&': the service reads the whole URL. */
    @Test
    public void invoiceFromHistoryPictureUrl() throws Exception {
        try (InputStream in = TextResultTest.class.getResourceAsStream("/recognition/invoice.png")) {
            // readByteArray reads the whole resource, which is stored in the "history" bucket
            // under a key containing a raw '&'.
            server.putObject("history", "invoice&receipt.png", Okio.buffer(Okio.source(in)).readByteArray(), "image/png");
        }
        // as the history list leaves them for a reload
        CurrentHistoryType.nameType = "发票";
        // The '&' stays unescaped in the URL path.
        CurrentHistoryType.nameType_url = server.baseUrl() + "/oss/history/invoice&receipt.png";
        try {
            // load still copies invoice.png as the current image; the page must show the buyer
            // either way.
            InvoiceResultActivity page = recognize("精准识别", "发票", "invoice.png", InvoiceResultActivity.class);
            assertTrue(Screen.texts(page).contains("北京甲公司"));
        } finally {
            // Restored to empty strings in finally, so a failed assertion does not leave later
            // tests in reload mode.
            CurrentHistoryType.nameType = "";
            CurrentHistoryType.nameType_url = "";
        }
    }
}
