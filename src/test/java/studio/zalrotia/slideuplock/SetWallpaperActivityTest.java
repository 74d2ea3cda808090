/*
 * Robolectric tests follow a picked image from settings' wallpaper row through the picker result
 * into SetWallpaperActivity, then through dragging, the mask, auto-scroll, auto-center, the panel
 * and the save. The MediaImages shadow makes MediaStore decode the bytes each test serves for its
 * content Uri, so pixel colours can be checked after cropping. The editor's loading, saving and
 * tilt work finish outside plain looper idling, so the tests poll with Thread.sleep and idle()
 * until a layout, dialog, listener or file shows up. The saved crop is read back from resource/dw
 * in the external files directory and through FileUtils.getWallpaperBitmap; scaleBitmap is checked
 * on its own against a table of sizes.
 */
package studio.zalrotia.slideuplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.zalrotia.slideuplock.SettingsActivityTest.idle;
import static studio.zalrotia.slideuplock.SettingsActivityTest.latestDialog;
import static studio.zalrotia.slideuplock.SettingsActivityTest.launchAfterFirstOpen;
import static studio.zalrotia.slideuplock.SettingsActivityTest.message;
import static studio.zalrotia.slideuplock.SettingsActivityTest.press;
import static studio.zalrotia.slideuplock.UnlockModeActivityTest.open;
import static studio.zalrotia.slideuplock.UnlockModeActivityTest.tap;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.FileUtils;

/**
 * The shadow is registered for every test in this class, so each picked Uri goes through
 * MediaImages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetWallpaperActivityTest.MediaImages.class)
public class SetWallpaperActivityTest {

    /**
     * Robolectric's MediaStore answers every Uri with a blank 100x100 bitmap; this one decodes
     * what the content resolver serves, and fails like the platform's decoder on what it can't
     * read.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed after decoding; a null decode becomes an IOException, and
            // anUnreadableOrOversizedImageShowsTheFailureDialog expects the failure dialog in that
            // case.
            try (InputStream in = resolver.openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("cannot decode " + uri);
                }
                return bitmap;
            }
        }
    }

    /** Frames run only as the clock advances, so the blinking clock does not spin idle(). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A picked image, left half red and right half blue, served as the picker's content Uri. */
    static Uri image(int width, int height) {
        // Red fill with blue from width / 2 onward; for 800 x 470 the blue starts at x = 400, and
        // PNG keeps the colours exact.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        new Canvas(bitmap).drawRect(new Rect(width / 2, 0, width, height), paint(Color.BLUE));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The size is part of the Uri, so each test's image has its own address.
        Uri uri = Uri.parse("content://media/external/images/media/" + width + "x" + height);
        // The supplier makes a new stream from the same bytes each time it is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** Picks the image from settings' wallpaper row and waits for the editor to load it. */
    static SetWallpaperActivity pick(SettingsActivity settings, Uri uri) throws Exception {
        // Tapping the row starts the picker for result 2721; an OK result carrying the Uri makes
        // settings open the editor for result 2737 with the Uri in "Uri_String".
        tap(settings, R.id.layout_wallpaper_set_settings);
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(2721, picker.requestCode);
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        SetWallpaperActivity editor = open(settings, SetWallpaperActivity.class, 2737);
        assertEquals(uri.toString(), editor.getIntent().getStringExtra("Uri_String"));
        // Dialogs are cleared first so latestDialog can only be the editor's failure dialog; the
        // loop waits up to 200 × 20 ms for either outcome.
        ShadowAlertDialog.reset();
        for (int i = 0; i < 200 && editor.wallpaperLayout == null && latestDialog() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return editor;
    }

    static View wallpaperImage(SetWallpaperActivity editor) {
        // The image is the first child of wallpaperLayout.
        return editor.wallpaperLayout.getChildAt(0);
    }

    /** The bitmap the editor's image shows. */
    static Bitmap shown(SetWallpaperActivity editor) {
        return ((BitmapDrawable) ((ImageView) wallpaperImage(editor)).getDrawable()).getBitmap();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A single MOVE carries the whole distance, then the UP 10 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    static File savedWallpaper() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "resource/dw");
    }

    static void waitFor(File file) throws InterruptedException {
        // Waits up to 4 s for the file to appear, then 100 ms more so the writer can finish after
        // it exists.
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
    }

    @Test
    public void aWideImageScrollsSidewaysAndSavesTheDraggedRegion() throws Exception {
        SettingsActivity settings = launchAfterFirstOpen();
        SetWallpaperActivity editor = pick(settings, image(800, 470));
        // The editor reads the screen as 320 by 470; an 800 × 470 image already matches the
        // height, so it keeps its size and overflows sideways.
        assertEquals(320, editor.screenWidth);
        assertEquals(470, editor.screenHeight);
        assertNotNull(editor.wallpaperLayout);
        // Measuring and laying out at screen size gives the drag its bounds.
        editor.wallpaperLayout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        editor.wallpaperLayout.layout(0, 0, 320, 470);
        // A drag to the left shows more of the right side, no further than the overflow.
        drag(editor.wallpaperLayout, 300, 300, 0, 300);
        assertEquals(240, wallpaperImage(editor).getScrollX());
        assertEquals(0, wallpaperImage(editor).getScrollY());

        // Mask on, then set: result code 34882, set_mask saved as true and scroll_type as 47.
        tap(editor, R.id.cb_set_mask, R.id.rl_set_wallpaper);
        assertEquals(34882, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertTrue(ConfigPrefs.getBoolean("set_mask"));
        assertEquals(47, ConfigPrefs.getInt("scroll_type"));
        waitFor(savedWallpaper());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(savedWallpaper()));
        // The saved crop is screen-sized, 320 by 470.
        assertEquals(320, saved.getWidth());
        assertEquals(470, saved.getHeight());
        // The region 480..800 of the source: all blue.
        assertTrue(Color.blue(saved.getPixel(5, 200)) > 200 && Color.red(saved.getPixel(5, 200)) < 50);
        // The lock reads the saved file back at the requested screen size.
        Bitmap lock = FileUtils.getWallpaperBitmap(settings, 320, 470);
        assertEquals(320, lock.getWidth());
        assertTrue(Color.blue(lock.getPixel(5, 200)) > 200);
    }

    @Test
    public void aTallImageScrollsUpAndDown() throws Exception {
        SetWallpaperActivity editor = pick(launchAfterFirstOpen(), image(320, 900));
        editor.wallpaperLayout.layout(0, 0, 320, 470);
        // A 60 px drag down scrolls the tall image to -60 on y, and saving records scroll_type 31.
        drag(editor.wallpaperLayout, 100, 100, 100, 160);
        assertEquals(-60, wallpaperImage(editor).getScrollY());
        assertEquals(0, wallpaperImage(editor).getScrollX());
        tap(editor, R.id.rl_set_wallpaper);
        assertEquals(31, ConfigPrefs.getInt("scroll_type"));
        // The save ends within this test, not in the next one.
        waitFor(savedWallpaper());
    }

    @Test
    public void clockMaskAutoScrollAndPanelControls() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensor types are added so auto-scroll has sensors to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        SetWallpaperActivity editor = pick(launchAfterFirstOpen(), image(1000, 470));
        // Each click on the clock view flips CLOCK_MODE between 1 and 0.
        editor.wallpaperLayout.clockView.performClick();
        assertEquals(1, ConfigPrefs.getInt("CLOCK_MODE"));
        editor.wallpaperLayout.clockView.performClick();
        assertEquals(0, ConfigPrefs.getInt("CLOCK_MODE"));

        View mask = editor.findViewById(R.id.cb_set_mask);
        tap(editor, R.id.cb_set_mask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The third child is the mask layer; each tap on the mask box flips its visibility once
        // 500 ms have run.
        View maskLayer = ((android.view.ViewGroup) editor.wallpaperLayout).getChildAt(2);
        assertEquals(View.VISIBLE, maskLayer.getVisibility());
        tap(editor, R.id.cb_set_mask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, maskLayer.getVisibility());
        assertNotNull(mask);

        tap(editor, R.id.cb_auto_scroll);
        // Polls until the tilt controller has registered its listener.
        for (int i = 0; i < 100 && shadowOf(sensors).getListeners().isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        // A 4:3 strip of the screen height, and the tilt controller listening.
        assertEquals(470 * 4 / 3, editor.wallpaperLayout.currentBitmap.getWidth());
        assertEquals(1, shadowOf(sensors).getListeners().size());

        View panel = editor.findViewById(R.id.ly_set_wallpaper_panel);
        // The panel starts above the top edge; each tap animates it to 0 or back within 300 ms.
        int closedTop = panel.getTop();
        tap(editor, R.id.iv_open_panel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, panel.getTop());
        assertTrue(closedTop < 0);
        tap(editor, R.id.iv_open_panel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(closedTop, panel.getTop());

        // Auto-center crops a 4:3 strip of the screen width and follows the orientation.
        tap(editor, R.id.cb_auto_center);
        // Auto-center rebuilds the shown bitmap 320 * 4 / 3 = 426 px wide, so the loop waits for
        // that width.
        for (int i = 0; i < 100 && shown(editor).getWidth() != 320 * 4 / 3; i++) {
            Thread.sleep(20);
            idle();
        }
        Bitmap strip = shown(editor);
        assertEquals(320 * 4 / 3, strip.getWidth());
        // Centred on the picture like the first strip: red turns blue in its middle.
        assertEquals(Color.RED, strip.getPixel(strip.getWidth() / 2 - 5, 10));
        assertEquals(Color.BLUE, strip.getPixel(strip.getWidth() / 2 + 5, 10));
        // Tilted, the strip glides on the timer's thread, but the image moves on the main thread
        // alone, to half the overflow times the roll in percent: 53 * 0.5.
        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[]{0, 0, 50}).build());
        Thread.sleep(300);
        // After 300 ms with no looper idling, scrollX is still 0.
        assertEquals(0, wallpaperImage(editor).getScrollX());
        for (int i = 0; i < 20 && wallpaperImage(editor).getScrollX() != 26; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(26, wallpaperImage(editor).getScrollX());
        tap(editor, R.id.rl_set_wallpaper);
        // Saving with auto-center records scroll_type 11, and the saved file keeps the 426 px
        // width.
        assertEquals(11, ConfigPrefs.getInt("scroll_type"));
        waitFor(savedWallpaper());
        assertEquals(320 * 4 / 3, BitmapFactory.decodeStream(new FileInputStream(savedWallpaper())).getWidth());
    }

    @Test
    public void anUnreadableOrOversizedImageShowsTheFailureDialog() throws Exception {
        // No input stream is registered for this Uri, so the picture cannot be decoded.
        SetWallpaperActivity editor = pick(launchAfterFirstOpen(), Uri.parse("content://media/external/images/media/missing"));
        assertNull(editor.wallpaperLayout);
        assertEquals(editor.getString(R.string.set_wallpaper_failed_text), message(latestDialog()));
        // The negative button closes the editor.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());

        // An image 5000 px wide also ends in the failure dialog.
        editor = pick(launchAfterFirstOpen(), image(5000, 470));
        assertEquals(editor.getString(R.string.set_wallpaper_failed_text), message(latestDialog()));
    }

    @Test
    public void scaleBitmapCoversTheScreenInEachBranch() {
        // For {320, 470, 640, 1880}, fitting the width halves the image to 320 × 940, which still
        // covers the 470 height; for {320, 470, 1880, 940}, fitting the height gives 940 × 470,
        // which still covers the 320 width.
        int[][] cases = {
                // screen w, h, image w, h, expected w, h
                {320, 470, 640, 1880, 320, 940},   // taller and larger: fit the width
                {320, 470, 1880, 940, 940, 470},   // larger, wider: fit the height
                {320, 470, 160, 470 / 2 * 3, 320, 1410}, // smaller, taller: fit the width
                {320, 470, 400, 235, 800, 470},    // smaller, wider: fit the height
                {320, 470, 160, 470, 320, 940},    // same height, narrower: fit the width
                {320, 470, 800, 470, 800, 470},    // same height, wider: kept
                {470, 320, 940, 1880, 470, 940},   // landscape, larger, taller: fit the width
                {470, 320, 1880, 640, 940, 320},   // landscape, larger, wider: fit the height
                {470, 320, 235, 470, 470, 940},    // landscape, smaller, taller: fit the width
                {470, 320, 470, 640, 470, 640},    // landscape, same width, taller: kept
        };
        for (int[] c : cases) {
            Bitmap scaled = SetWallpaperActivity.scaleBitmap(Bitmap.createBitmap(c[2], c[3], Bitmap.Config.ARGB_8888), c[0], c[1]);
            assertEquals(java.util.Arrays.toString(c), c[4], scaled.getWidth());
            assertEquals(java.util.Arrays.toString(c), c[5], scaled.getHeight());
        }
    }

    @Test
    public void withoutASavedWallpaperTheDefaultIsCroppedToTheScreenEachTime() {
        // The check needs a test where no wallpaper file was written.
        assertFalse(savedWallpaper().exists());
        Bitmap portrait = FileUtils.getWallpaperBitmap(RuntimeEnvironment.getApplication(), 320, 470);
        assertEquals(320, portrait.getWidth());
        assertEquals(470, portrait.getHeight());
        // Turned to landscape later, the lock gets the landscape default, not the portrait crop.
        Bitmap landscape = FileUtils.getWallpaperBitmap(RuntimeEnvironment.getApplication(), 470, 320);
        assertEquals(470, landscape.getWidth());
        assertEquals(320, landscape.getHeight());
    }
}
