/*
 * Checks icon loading for a locked app. Right after the first display call the view has no
 * drawable, so the test polls until the bitmap arrives. It then checks that the bitmap is in
 * BitmapCache under the package name and is written as a png in the files directory. A second
 * display into a new view must set the drawable during the call itself.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.install;
import static com.melsalix.app.protect.Harness.lockApp;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melsalix.app.protect.data.BitmapCache;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.data.ImageLoader;
import com.melsalix.app.protect.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** App icons load in the background and are cached in memory and in the files directory. */
@RunWith(RobolectricTestRunner.class)
public class IconsTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
    }

    @Test
    public void iconLoadsInTheBackgroundAndIsCached() throws Exception {
        install("com.example.camera", "Camera", Intent.CATEGORY_LAUNCHER);
        lockApp("com.example.camera", "Camera");
        // The database holds only this row, so get(0) is Camera.
        final AppInfo camera = DatabaseHelper.getInstance(app()).getApps().get(0);
        final ImageView first = new ImageView(app());
        ImageLoader.getInstance(app()).display(camera, first);
        // No drawable right after the call shows the icon is not set synchronously.
        assertNull(first.getDrawable());
        // Up to 100 waits of 50 ms, about five seconds. The sleep gives the loader's thread time,
        // and idle delivers any result posted to the main looper.
        for (int wait = 0; wait < 100 && first.getDrawable() == null; wait++) {
            Thread.sleep(50);
            Harness.idle();
        }
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        assertNotNull(BitmapCache.get(camera.packageName));
        assertTrue(new File(app().getFilesDir(), "com.example.camera.png").exists());

        final ImageView second = new ImageView(app());
        ImageLoader.getInstance(app()).display(camera, second);
        // No wait is needed here: the second view already has its drawable when display returns.
        assertNotNull(second.getDrawable());
    }
}
