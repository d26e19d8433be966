/*
 * Checks that recognizing the back of an ID card uploads the photo and records it in the history.
 * It polls StandInServer's history for the current user and checks the row's type and side fields.
 * It then compares the stored object, byte for byte, with the local image.
 */
package com.talrito.shitu.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.resultactivity.IdCardResultActivity;
import com.talrito.shitu.activity.resultactivity.RecognitionTest;
import com.talrito.shitu.app.App;
import com.talrito.shitu.view.CurrentImgPath;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/** A recognized photo goes to the object store createApp handed out and into the history, with its category and side. */
public class HistoryManagerTest extends RecognitionTest {

    @Test
    public void idCardBackIsUploadedAndRecorded() throws Exception {
        // Back side, which the row records in "p_n".
        PageChangeManager.getInstance().setNormalIdCardPosition(false);
        recognize("精准识别", "身份证", "idcard_back.png", IdCardResultActivity.class);
        // UID was written to the preferences during startApp's start flow; the "" default would
        // match no server history.
        String uid = App.sp().getString("UID", "");
        // Upload and recording run asynchronously after the page opens.
        Screen.waitFor(() -> !server.history(uid).isEmpty());
        List<Map<String, String>> rows = server.history(uid);
        assertEquals("5", rows.get(0).get("type"));
        assertEquals("2", rows.get(0).get("p_n"));
        // "images" holds a full URL. Stripping baseUrl plus "/oss/history/" leaves the object key,
        // so ".../oss/history/a.png" gives "a.png".
        String key = rows.get(0).get("images").substring((server.baseUrl() + "/oss/history/").length());
        // The stored bytes must equal the file CurrentImgPath points at.
        assertArrayEquals(Files.readAllBytes(Paths.get(CurrentImgPath.imgPath)), server.object("history", key));
    }
}
