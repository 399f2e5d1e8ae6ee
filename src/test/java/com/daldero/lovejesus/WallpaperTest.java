/*
 * Opens WallpaperActivity, waits for the grid to hold four images, and follows a tap on the second
 * image to SetWallpaperActivity with its file URL as "file_wall". The set button has to come on
 * once the image has loaded, and pressing it has to set that very bitmap as the system wallpaper,
 * show a toast and finish the screen. A second open with the same intent checks that the button
 * also comes on when the image is already at hand.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.daldero.lovejesus.activity.SetWallpaperActivity;
import com.daldero.lovejesus.activity.WallpaperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.util.Preferences;

/** Wallpapers: the grid loads from the server and a picked image is set as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Before
    public void setUp() {
        TestSupport.device("device-wallpaper");
        // The static wallpaper list is cleared so the grid has to fetch it from the server.
        Preferences.wallpapers = null;
    }

    @Test
    public void aPickedImageIsSetAsWallpaper() throws Exception {
        WallpaperActivity grid = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        GridView gridView = grid.findViewById(R.id.gridView);
        // Four items mean the fetch finished; the loading and error views must then be hidden.
        assertTrue(TestSupport.waitFor(() -> gridView.getAdapter().getCount() == 4));
        assertEquals(View.GONE, grid.findViewById(R.id.loadingBar).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.tvError).getVisibility());

        // A freshly inflated row is not attached to the grid, so the tap works only through the
        // click listener on its image view.
        gridView.getAdapter().getView(1, null, gridView).findViewById(R.id.image).performClick();
        Intent picked = Shadows.shadowOf(grid).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals("http://api.example/files/xanh.png", picked.getStringExtra("file_wall"));

        SetWallpaperActivity set = Robolectric.buildActivity(SetWallpaperActivity.class, picked).setup().get();
        Button button = set.findViewById(R.id.btnSetWall);
        ImageView image = set.findViewById(R.id.imgWall);
        WallpaperManager wallpapers = WallpaperManager.getInstance(set);
        // The button turns on once the image has loaded; until it is pressed, no wallpaper is set.
        assertTrue(TestSupport.waitFor(button::isEnabled));
        assertNull(Shadows.shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        button.performClick();
        // assertSame requires the shown bitmap object itself to become the wallpaper.
        assertSame(((BitmapDrawable) image.getDrawable()).getBitmap(),
                Shadows.shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Đặt hình nền thành công!", ShadowToast.getTextOfLatestToast());
        // Setting the wallpaper also finishes the screen.
        assertTrue(set.isFinishing());

        // Picked again, Glide hands over the picture it holds at once; the button still comes on.
        SetWallpaperActivity again = Robolectric.buildActivity(SetWallpaperActivity.class, picked).setup().get();
        assertTrue(TestSupport.waitFor(again.findViewById(R.id.btnSetWall)::isEnabled));
    }
}
