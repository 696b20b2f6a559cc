/*
 * Drives the single-name editor under Robolectric and checks its effects through what the editor's
 * canvas draws. Most tests draw the editor's NameView and a NameView configured by hand into
 * bitmaps of the same size, then compare them pixel for pixel. Every test calls start first, which
 * stores the activity used by the helpers. Saving is awaited through AsyncTask's serial executor
 * and then the main looper, so assertions see the finished result on the UI thread.
 */
package alritor.name.on.pics.art.photos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import alritor.name.on.pics.art.photos.R;
import alritor.name.on.pics.art.photos.common.AppConfig;
import alritor.name.on.pics.art.photos.common.NameView;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which every sameAs and getPixel
 * check depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleNameActivityTest {
    private SingleNameActivity activity;

    private void start(Intent intent) {
        this.activity = Robolectric.buildActivity(SingleNameActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup, such as the interstitial's load
        // callback, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        this.activity.findViewById(id).performClick();
    }

    private int width() {
        return this.activity.getResources().getDisplayMetrics().widthPixels;
    }

    private NameView canvas() {
        // Relies on the NameView being the first child of user_layout.
        return (NameView) ((RelativeLayout) this.activity.findViewById(R.id.user_layout)).getChildAt(0);
    }

    private Bitmap draw(View view) {
        // Both views are measured and laid out as the same width-by-width square as the editor's
        // canvas, so sameAs compares like with like; on a 320 px wide screen each draws into a 320
        // by 320 bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(width(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width(), width());
        Bitmap bitmap = Bitmap.createBitmap(width(), width(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Typeface font(int index) {
        // Index 0 and 1 select the first and second entries of AppConfig.fontPaths.
        return Typeface.createFromAsset(this.activity.getAssets(), AppConfig.fontPaths[index]);
    }

    /** A NameView set up by hand as the editor leaves it after applying a template. */
    private NameView template(int image, int index) {
        NameView view = new NameView(this.activity);
        view.setBitmap(image);
        view.setPosition(AppConfig.textPositions[index]);
        view.setColor(Color.parseColor(AppConfig.textColors[index]));
        // Font 1 is the typeface the editor starts with, since this view matches the editor's
        // canvas right after start.
        view.setTextFont(font(1));
        return view;
    }

    private void assertDrawn(NameView expected) {
        // sameAs requires equal size, configuration and every pixel.
        assertTrue(draw(expected).sameAs(draw(canvas())));
    }

    /** The editor's canvas draws something other than the given view. */
    private void assertNotDrawn(NameView other) {
        // Used after a change to show that the change is visible, so that the matching assertDrawn
        // is not passing without it.
        assertFalse(draw(other).sameAs(draw(canvas())));
    }

    private void editName(String name, int button) {
        click(R.id.btnEdit);
        // The latest dialog is the one the Edit button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtName)).setText(name);
        dialog.findViewById(button).performClick();
        // Both Done and Cancel must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private String fontRow(int position) {
        click(R.id.btnFontType);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listFont);
        // Row views in the font list preview the editor's stored name, so building a row with no
        // convert view reads back that name.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Taps Done and waits until the save task has finished and its wait dialog is gone. */
    private void save() throws Exception {
        click(R.id.btnDone);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("please wait Image is Saving........", shadowOf((ProgressDialog) wait).getMessage().toString());

        // The serial executor starts this only after the save task's background work is done.
        FutureTask<Void> afterSave = new FutureTask<>(new Runnable() {
            public void run() {
            }
        }, null);
        // The serial executor runs one task at a time in submission order, so afterSave can
        // complete only after the save task queued earlier has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(afterSave);
        // Fails with a TimeoutException if saving takes more than ten seconds.
        afterSave.get(10, TimeUnit.SECONDS);
        // Runs the save task's post-execute step, which closes the wait dialog and then either
        // starts the final screen or shows a toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
    }

    @Test
    public void startsWithHiddenActionBarSquareCanvasBannerAndPermissionRequest() {
        // A null intent carries no extras; the editor then draws template s1 with position and
        // colour index 0, as the later tests show.
        start(null);
        assertFalse(this.activity.getSupportActionBar().isShowing());
        assertEquals(width(), canvas().getWidth());
        assertEquals(width(), canvas().getHeight());
        // The banner view is a TextView whose text becomes "Test Ad" once a request is loaded.
        assertEquals("Test Ad", ((TextView) this.activity.findViewById(R.id.adView)).getText().toString());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(this.activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void interstitialShowsLoadingNoticeForOneSecond() {
        start(null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Loading Ads", shadowOf((ProgressDialog) notice).getMessage().toString());
        // Advancing the clock by one second runs the delayed dismissal of the loading notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(notice.isShowing());
    }

    @Test
    public void backFinishes() {
        start(null);
        click(R.id.btnBack);
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void opensWithTheTemplateOfItsExtras() {
        // "pos" selects the index into AppConfig.textPositions and textColors: index 1 gives (0.5,
        // 0.8) and #B71C1C.
        start(new Intent().putExtra("img", R.drawable.s2).putExtra("pos", 1).putExtra("cat_pos", 1));
        assertDrawn(template(R.drawable.s2, 1));
        // The canvas is a width-by-width square, so its far corner is width - 1 on both axes.
        int corner = width() - 1;
        assertEquals(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.s2).getPixel(0, 0),
                draw(canvas()).getPixel(corner, corner));
        // Changing only the position, or only the colour, alters the drawing, so the match above
        // needs pos 1 to be applied and not just the image.
        NameView moved = template(R.drawable.s2, 1);
        moved.setPosition(AppConfig.textPositions[0]);
        assertNotDrawn(moved);
        NameView recoloured = template(R.drawable.s2, 1);
        recoloured.setColor(Color.parseColor(AppConfig.textColors[0]));
        assertNotDrawn(recoloured);
    }

    @Test
    public void imageButtonPicksATemplateAndAppliesIt() {
        start(null);
        click(R.id.btnImage);
        // The picker is opened for a result with request code 1 and name type 1, which lists
        // single-name templates.
        ShadowActivity.IntentForResult request = shadowOf(this.activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.intent.getIntExtra("nameType", 0));
        assertEquals(1, request.requestCode);

        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request.intent).setup().get();
        ((GridView) picker.findViewById(R.id.gridImage)).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(R.drawable.s2, result.getIntExtra("img", 0));
        assertEquals(1, result.getIntExtra("pos", 0));
        assertEquals(1, result.getIntExtra("cat_pos", 0));

        // A cancelled result must leave the starting s1 template in place.
        shadowOf(this.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertDrawn(template(R.drawable.s1, 0));
        shadowOf(this.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertDrawn(template(R.drawable.s2, 1));
    }

    @Test
    public void editDialogSetsKeepsOrRestoresTheName() {
        start(null);
        NameView expected = template(R.drawable.s1, 0);
        editName("Ann", R.id.btnDone);
        expected.setString("Ann");
        assertDrawn(expected);
        assertNotDrawn(template(R.drawable.s1, 0));

        // An empty entry draws the default text, but the stored name stays Ann, as the font list
        // row then shows.
        editName("", R.id.btnDone);
        expected.setString("Any Name Here");
        assertDrawn(expected);
        assertEquals("Ann", fontRow(0));

        // Cancel ignores "Bob" and redraws the stored name, which brings Ann back after the empty
        // entry above.
        editName("Bob", R.id.btnCancel);
        expected.setString("Ann");
        assertDrawn(expected);
    }

    @Test
    public void seekBarSetsTheFontSize() {
        start(null);
        View bar = this.activity.findViewById(R.id.llSeeckbarFontSize);
        click(R.id.btnFontSize);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) this.activity.findViewById(R.id.sbFontSize)).setProgress(25);
        NameView expected = template(R.drawable.s1, 0);
        expected.setTextsize(45);
        assertDrawn(expected);
        assertNotDrawn(template(R.drawable.s1, 0));
        // The Done button's id is used with its spelling as it stands.
        click(R.id.btnDoneFoneSize);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void fontListPreviewsEachFontAndATapAppliesIt() {
        start(null);
        assertEquals("Any Name Here", fontRow(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listFont);
        assertEquals(AppConfig.fontPaths.length, list.getAdapter().getCount());
        // Tapping row 0 applies the first font path and closes the dialog.
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        NameView expected = template(R.drawable.s1, 0);
        expected.setTextFont(font(0));
        assertDrawn(expected);
        assertNotDrawn(template(R.drawable.s1, 0));
    }

    @Test
    public void colourDialogAppliesThePickedColourOnDoneOnly() {
        start(null);
        NameView expected = template(R.drawable.s1, 0);
        // Cancel runs first and must leave the colour untouched; only Done changes the expected
        // view.
        for (int button : new int[]{R.id.btnCancel, R.id.btnDone}) {
            click(R.id.btnFontColor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
            picker.setColor(Color.GREEN);
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            if (button == R.id.btnDone) {
                // The picker's own reported colour is taken as the expected value, not the GREEN
                // that was set.
                expected.setColor(picker.getColor());
            }
            assertDrawn(expected);
        }
        // Confirms that Done really changed the drawing away from the starting template.
        assertNotDrawn(template(R.drawable.s1, 0));
    }

    @Test
    public void doneSavesTheCanvasAsPngAndShowsIt() throws Exception {
        start(null);
        editName("Ann", R.id.btnDone);
        save();
        Intent shown = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), shown.getComponent().getClassName());
        String path = shown.getStringExtra(AppConfig.imagePathKey);
        assertTrue(path.endsWith(".png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(path, options);
        assertEquals("image/png", options.outMimeType);
        // The saved PNG has the canvas's width-by-width size.
        assertEquals(width(), saved.getWidth());
        assertEquals(width(), saved.getHeight());

        FinalImageSaveActivity finalScreen = Robolectric.buildActivity(FinalImageSaveActivity.class, shown).setup().get();
        Bitmap showed = ((BitmapDrawable) ((ImageView) finalScreen.findViewById(R.id.imgFinal)).getDrawable()).getBitmap();
        // The final screen shows the very pixels that were written to the file.
        assertTrue(showed.sameAs(saved));
    }

    @Test
    public void failedSaveShowsAnErrorAndStaysInTheEditor() throws Exception {
        start(null);
        // A file where the app's picture folder belongs makes the write fail.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                this.activity.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // createNewFile succeeding shows the path was free; with a plain file there, the folder
        // cannot be created, so opening the output stream inside it throws and the save fails.
        assertTrue(folder.createNewFile());
        // Cleared so that an activity started earlier cannot be mistaken for the final screen.
        shadowOf(this.activity).clearNextStartedActivities();
        save();
        // A failed save starts no final screen, and the editor stays open with an error toast.
        assertNull(shadowOf(this.activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
