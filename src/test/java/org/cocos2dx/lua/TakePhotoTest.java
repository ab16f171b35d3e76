/*
 * Robolectric tests of the avatar flow. Lua asks AppActivity to take or pick a picture; the
 * activity starts the camera or picker for result, then a crop screen, then saves the image and
 * reports 1 or 0 to Lua under the handle it was given. Each screen is played by handing its intent
 * back through shadowOf(a).receiveResult, and the Scanner shadow finishes any media scan at once.
 * Each test starts from Launch.app() and reads the outcome with Launch.lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TakePhotoTest.Scanner.class)
public class TakePhotoTest {
    /** Plays the host's media scanner: each path is reported scanned, with no content Uri. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener cb) {
            // Only the first path is reported, with a null Uri. The call is made at once on the
            // calling thread, so the app's scan callback has run before scanFile returns.
            cb.onScanCompleted(paths[0], null);
        }
    }

    @Test
    public void takenPhotoIsCroppedAndSavedAsAvatar() throws Exception {
        AppActivity a = Launch.app();
        File avatar = new File(a.getFilesDir(), "avatar.png");
        // Asks for a 4 wide, 2 high avatar: the crop intent must carry outputX 4, and the saved
        // file is checked below to be 2 pixels high.
        AppActivity.setSizeWithTakePhoto(4, 2);
        // Handle 3 is the key Lua's result is logged under; Launch.lua(3) reads it back at the
        // end.
        AppActivity.takePhoto(avatar.getPath(), 3);
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // The Uri the camera was told to write to; the crop has to be started on this same Uri.
        Uri temp = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No data intent comes back, so the app must rely on the EXTRA_OUTPUT Uri, which the
        // crop's data is checked against next.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(temp, crop.intent.getData());
        assertEquals(4, crop.intent.getIntExtra("outputX", 0));
        // Writes an 8x8 PNG at the temp path before the crop answers, so the app has an image to
        // save. The height of 2 checked below therefore comes from the requested size, not from
        // the 8x8 source.
        try (FileOutputStream out = new FileOutputStream(temp.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // "1" tells Lua the avatar was saved.
        assertEquals("1", Launch.lua(3));
        assertEquals(2, BitmapFactory.decodeFile(avatar.getPath()).getHeight());
    }

    @Test
    public void pickedPictureIsCroppedAndAFailedSaveGivesZero() {
        AppActivity a = Launch.app();
        AppActivity.getLocalPicture("/no/such/dir/avatar.png", 4);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A cancelled pick must start no crop, which the null from the next call checks. The same
        // request is then answered again, this time with a picture.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        Uri picked = Uri.fromFile(new File("/sdcard/DCIM/x.png"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // No image was written for the crop, and the target directory doesn't exist, so Lua gets
        // "0" under handle 4.
        assertEquals("0", Launch.lua(4));
    }
}
