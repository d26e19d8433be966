/*
 * Tests the classification recognitions, which show one name and one description. Each test reads
 * the page's name_title and middle_description fields directly. It requires copyAndShare to copy
 * exactly the description. The plant test also lets time pass, so that any header image load could
 * finish, then checks where the header bitmap was decoded from.
 */
package com.talrito.shitu.activity.resultactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talrito.shitu.Screen;
import com.talrito.shitu.view.CurrentImgPath;

import org.junit.Test;

/** 万能识图, 花草植物, 鸟兽动物: the name and description of the reply's first guess. */
public class ClassifyResultTest extends RecognitionTest {

    @Test
    public void general() throws Exception {
        AllResultActivity page = recognize("万能识图", "万能识图", "general.png", AllResultActivity.class);
        assertEquals("蓝色图像", page.name_title.getText().toString());
        String description = page.middle_description.getText().toString();
        // The description must mention the image's pixel size, 160×120.
        assertTrue(description, description.contains("160×120"));
        // The copy must equal the description exactly, not just contain it.
        assertEquals(description, copyAndShare(page));
    }

    /** The header keeps the captured photo once the reply's encyclopedia picture could have loaded. */
    @Test
    public void plant() throws Exception {
        PlantResultActivity page = recognize("精准识别", "花草植物", "plant.png", PlantResultActivity.class);
        assertEquals("绿色图像", page.name_title.getText().toString());
        assertEquals(page.middle_description.getText().toString(), copyAndShare(page));
        // Gives any asynchronous image load two seconds to replace the header before it is
        // checked.
        Screen.pass(2000);
        Bitmap photo = ((BitmapDrawable) page.image.getDrawable()).getBitmap();
        // Robolectric's bitmap shadow records the file a bitmap was decoded from. Equality with
        // CurrentImgPath.imgPath shows the header still shows the captured photo.
        assertEquals(CurrentImgPath.imgPath, shadowOf(photo).getCreatedFromPath());
    }

    @Test
    public void animal() throws Exception {
        AnimalResultActivity page = recognize("精准识别", "鸟兽动物", "animal.png", AnimalResultActivity.class);
        assertEquals("橙色图像", page.name_title.getText().toString());
        assertEquals(page.middle_description.getText().toString(), copyAndShare(page));
    }
}
