/*
 * Exercises the history screens end to end against the server: recognitions made through
 * CropResultLoadingActivity post entries for the signed-in user, HistoryActivity lists the
 * categories, and HistoryDetailsListActivity shows, recognises again and deletes entries. Each
 * test first accepts the first-start dialog and waits for the tokens, then reads the user's UID
 * from App.sp() to query server.history(uid). Static state in CurrentHistoryType, CurrentImgPath
 * and the PageChangeManager singleton carries category, picture and page between screens, so it is
 * reset around each test and set before each recognition. Answers arrive asynchronously, hence
 * Screen.waitFor and Screen.pass.
 */
package com.talrito.shitu.activity.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.crop.CropResultLoadingActivity;
import com.talrito.shitu.activity.resultactivity.BankResultActivity;
import com.talrito.shitu.activity.resultactivity.IdCardResultActivity;
import com.talrito.shitu.activity.resultactivity.InvoiceResultActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.manage.AuthToken;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.manage.bean.BackIdCardBean;
import com.talrito.shitu.mine.StartActivity;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.view.loading.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Holds the users and their history rows; server.history(uid) lists a user's rows, newest
     * first.
     */
    private final StandInServer server = StandInServer.start();
    /**
     * The user the app created during firstStart; every history lookup uses it.
     */
    private String uid;

    /** A user made by createApp through the first start (privacy agreed), and the recognition tokens. */
    @Before
    public void firstStart() {
        // static state outlives a test; each starts outside the history screens, as the app does
        CurrentHistoryType.nameType = "";
        CurrentHistoryType.namePN = "";
        Robolectric.buildActivity(StartActivity.class).setup();
        // Agrees to the first-start dialog; the wait then holds until the OSS bucket and both
        // tokens have arrived.
        ShadowDialog.getLatestDialog().findViewById(R.id.qd).performClick();
        Screen.waitFor(() -> !App.sp().getString("OSS_BUCKET", "").isEmpty()
                && AuthToken.AuthToken_1 != null && AuthToken.AuthCommonToken_1 != null);
        // Read only after the wait, once the start has stored it.
        uid = App.sp().getString("UID", "");
    }

    /** Leaves the shared fields as the history screen's onDestroy does. */
    @After
    public void leaveHistory() {
        CurrentHistoryType.nameType = "";
        CurrentHistoryType.nameType_url = "";
        CurrentHistoryType.namePN = "";
    }

    /** A test image by its resource path, such as "history/green.png". */
    private static byte[] image(String name) throws IOException {
        // The leading slash makes the name resolve from the classpath root rather than this
        // package.
        try (BufferedSource in = Okio.buffer(Okio.source(HistoryTest.class.getResourceAsStream("/" + name)))) {
            return in.readByteArray();
        }
    }

    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // Polls the shadow until the activity has started something; the array carries the polled
        // intent out of the lambda.
        Screen.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** One recognition as CropActivity starts it (page, image file, loading screen); the result screen's intent. */
    private Intent recognise(String page, String image) throws IOException {
        // The bottom tab is always 精准识别; only the centre page varies between recognitions.
        PageChangeManager.getInstance().setCurrentPosition(PageChangeManager.BottomViewTitle.精准识别.name(), page);
        // Only the file name is kept, so "history/green.png" becomes green.png in the cache dir.
        File file = new File(App.self().getCacheDir(), new File(image).getName());
        Files.write(file.toPath(), image(image));
        CurrentImgPath.imgPath = file.getPath();
        // Building the loading screen recognises the picture in CurrentImgPath; the intent it
        // starts next is the result screen's.
        return started(Robolectric.buildActivity(CropResultLoadingActivity.class).setup().get());
    }

    private void plant(int rows) throws IOException {
        recognise("花草植物", "history/green.png");
        // rows is the user's expected total after this entry, not a count to add.
        Screen.waitFor(() -> server.history(uid).size() == rows);
    }

    /** An ID card's back side; its result screen posts the entry. */
    private void idCardBack(int rows) throws IOException {
        // False selects the back side; the entry keeps that side, which the reload test relies on.
        PageChangeManager.getInstance().setNormalIdCardPosition(false);
        // The result screen is built from the loading screen's intent because for ID cards that
        // screen posts the entry.
        Robolectric.buildActivity(IdCardResultActivity.class, recognise("身份证", "history/idcard_back.png")).setup();
        Screen.waitFor(() -> server.history(uid).size() == rows);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView bind a holder for the position; the wait covers the
        // layout pass that follows.
        list.scrollToPosition(position);
        Screen.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a category of the history screen; the list it opens, once it shows that many rows. */
    private static HistoryDetailsListActivity open(HistoryActivity history, int position, int rows) {
        row(history.findViewById(R.id.list), position).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        // Categories are sent 1-based: tapping row 4 must send "5".
        assertEquals(String.valueOf(position + 1), intent.getStringExtra("position_type"));
        HistoryDetailsListActivity details =
                Robolectric.buildActivity(HistoryDetailsListActivity.class, intent).setup().get();
        // With zero expected rows the count already matches before the server answers, so half a
        // second passes first; with rows the count wait alone suffices.
        Screen.pass(rows == 0 ? 500 : 0); // an empty list looks the same before the answer
        Screen.waitFor(() -> details.historyListAdapter.getItemCount() == rows);
        return details;
    }

    private static HistoryDetailsListActivity open(int position, int rows) {
        return open(Robolectric.buildActivity(HistoryActivity.class).setup().get(), position, rows);
    }

    /** Taps the first entry and confirms ReloadHistoryDialog. */
    private static void reload(HistoryDetailsListActivity details) {
        row(details.list, 0).performClick();
        // right_button confirms the reload; close_view, used in the failure test, only dismisses.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
    }

    @Test
    public void eachCategoryListsItsOwnEntries() throws IOException {
        plant(1);
        idCardBack(2);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(10, ((RecyclerView) history.findViewById(R.id.list)).getAdapter().getItemCount());
        String[] names = {"身份证", "花草植物"}; // newest first, as the server lists them
        for (int i = 0; i < 2; i++) {
            String name = names[i];
            // 身份证 is category row 4 and 花草植物 row 7; server row i pairs with names[i] because both
            // are newest first.
            int position = i == 0 ? 4 : 7;
            assertEquals(Arrays.asList(name), Screen.texts(row(history.findViewById(R.id.list), position)));
            HistoryDetailsListActivity details = open(history, position, 1);
            assertEquals(name, CurrentHistoryType.nameType);
            Map<String, String> stored = server.history(uid).get(i);
            // A details row shows the category name and the stored date; the adapter keeps the
            // stored image URL.
            assertEquals(Arrays.asList(name, stored.get("date")), Screen.texts(row(details.list, 0)));
            assertEquals(stored.get("images"), details.historyListAdapter.getData().get(0).getImages());
            assertEquals(View.GONE, details.imageview_no.getVisibility());
        }
        // Category 9 has no entries: the empty view shows and the edit button is hidden.
        HistoryDetailsListActivity invoices = open(history, 9, 0);
        assertEquals(View.VISIBLE, invoices.imageview_no.getVisibility());
        assertEquals(View.GONE, invoices.cancle_right.getVisibility());
        history.findViewById(R.id.return_btn).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void anEntryIsRecognisedAgainOnItsStoredSideWithoutASecondEntry() throws IOException {
        idCardBack(1);
        // Switched to the front side on purpose: the reload must still recognise the back side
        // stored with the entry.
        PageChangeManager.getInstance().setNormalIdCardPosition(true);
        HistoryDetailsListActivity details = open(4, 1);
        reload(details);
        Intent result = started(details);
        assertEquals(IdCardResultActivity.class.getName(), result.getComponent().getClassName());
        // The stored picture is downloaded into MyPictures_4 as file.jpg, byte for byte the
        // uploaded image.
        assertTrue(CurrentImgPath.imgPath.endsWith("MyPictures_4/file.jpg"));
        assertArrayEquals(image("history/idcard_back.png"), Files.readAllBytes(new File(CurrentImgPath.imgPath).toPath()));
        // The answer is a BackIdCardBean, so the back side was recognised although the page now
        // says front.
        assertEquals("北京市公安局", ((BackIdCardBean) CropResultStatic.idCardResult).getWords_result().get签发机关().getWords());
        IdCardResultActivity screen = Robolectric.buildActivity(IdCardResultActivity.class, result).setup().get();
        assertTrue(Screen.texts(screen).contains("北京市公安局"));
        // The 1.5 s leave time for any posting; the count staying 1 shows the reload added no
        // entry.
        Screen.pass(1500);
        assertEquals(1, server.history(uid).size());
    }

    /** 银行卡 posts its entry only without the history picture's URL; 发票 then sends that URL instead of the picture. */
    @Test
    public void aBankCardOrInvoiceRecognisedAgainFromHistoryAddsNoEntry() throws IOException {
        recognise("银行卡", "recognition/bankcard.png");
        // Rows come back newest first, so after the invoice the bank card is index 1.
        Screen.waitFor(() -> server.history(uid).size() == 1);
        recognise("发票", "recognition/invoice.png");
        Screen.waitFor(() -> server.history(uid).size() == 2);
        HistoryDetailsListActivity bank = open(3, 1);
        reload(bank);
        assertEquals(BankResultActivity.class.getName(), started(bank).getComponent().getClassName());
        // Reloading from history leaves the entry's image URL in nameType_url.
        assertEquals(server.history(uid).get(1).get("images"), CurrentHistoryType.nameType_url);
        Screen.pass(1500);
        assertEquals(2, server.history(uid).size());

        HistoryDetailsListActivity invoices = open(9, 1);
        reload(invoices);
        InvoiceResultActivity invoice = Robolectric.buildActivity(InvoiceResultActivity.class, started(invoices)).setup().get();
        assertTrue(Screen.texts(invoice).contains("北京甲公司"));
        Screen.pass(1500);
        assertEquals(2, server.history(uid).size());
    }

    /** The close view only closes the question; a picture the store does not hold, or one the recognition cannot read, closes the loading view with its toast. */
    @Test
    public void aFailedDownloadOrRecognitionFromHistoryClosesTheLoadingViewWithItsToast() throws IOException {
        plant(1);
        String url = server.history(uid).get(0).get("images");
        // 9 is the length of "/history/": the key after it is overwritten with bytes that are no
        // image, so this row downloads but cannot be recognised.
        server.putObject("history", url.substring(url.indexOf("/history/") + 9), "no image".getBytes(), "image/jpeg");
        // A second row with ".gone" appended names an object the store does not hold; being newer,
        // it becomes row 0.
        Http.getInstance().upLoadRecognizedResult(uid, "1", url + ".gone", "8", new HttpResult<Object>() {
            @Override
            public void success(int code, Object data) {
            }

            @Override
            public void over() {
            }
        });
        Screen.waitFor(() -> server.history(uid).size() == 2);
        HistoryDetailsListActivity details = open(7, 2);
        row(details.list, 0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.close_view).performClick();
        Screen.waitFor(() -> !ask.isShowing());
        // Still the same latest dialog: closing the question opened nothing else.
        assertSame(ask, ShadowDialog.getLatestDialog());

        reload(details); // the newest row: the picture the store does not hold
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        Screen.waitFor(() -> ShadowToast.shownToastCount() > 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("图片下载失败~", toast.getText().toString());
        // The failed download dismissed the loading view along with its toast.
        assertFalse(loading.isShowing());

        row(details.list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        // The same dialog instance shows again for the second try.
        assertTrue(loading.isShowing());
        Screen.waitFor(() -> ShadowToast.shownToastCount() > 1);
        toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("未能识别成功", toast.getText().toString());
        assertFalse(loading.isShowing());
        // Neither failure starts a result screen or finishes the list.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    @Test
    public void editModeDeletesTheSelectedRowsHereAndOnTheServer() throws IOException {
        plant(1);
        plant(2);
        plant(3);
        HistoryDetailsListActivity details = open(7, 3);
        // cancle_right switches to edit mode, whose bottom bar holds check_num and the delete
        // button.
        details.cancle_right.performClick();
        assertEquals(View.VISIBLE, details.bottom_view.getVisibility());
        details.cancle_right_btn.performClick();
        assertEquals("请选择数据~", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 1 are selected below, so the row at index 2 must be the one left here and on
        // the server.
        String kept = details.historyListAdapter.getData().get(2).getId();
        row(details.list, 0).performClick();
        row(details.list, 1).performClick();
        // check_num shows the selected count: 2 of 3, so it still offers 全选.
        assertEquals("全选(2)", details.check_num.getText().toString());
        details.cancle_right_btn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        assertEquals(1, details.historyListAdapter.getItemCount());
        Screen.waitFor(() -> server.history(uid).size() == 1);
        assertEquals(kept, server.history(uid).get(0).get("id"));

        // nothing selected again: after that delete, and after select-all then select-none
        int toasts = ShadowToast.shownToastCount();
        details.cancle_right_btn.performClick();
        details.check_num.performClick();
        details.check_num.performClick();
        details.cancle_right_btn.performClick();
        // Two deletes with nothing selected give two toasts; select-all then select-none in
        // between must leave nothing selected.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        details.check_num.performClick();
        // With one row left, one tap selects it and the label turns to 全不选(1).
        assertEquals("全不选(1)", details.check_num.getText().toString());
        details.cancle_right_btn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        // Deleting the last row shows the empty view, and the server's list empties too.
        assertEquals(View.VISIBLE, details.imageview_no.getVisibility());
        Screen.waitFor(() -> server.history(uid).isEmpty());
    }
}
