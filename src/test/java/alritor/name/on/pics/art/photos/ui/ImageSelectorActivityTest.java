/*
 * Checks the template picker under Robolectric for several name types, each passed as the
 * "nameType" extra. For each type it checks the title, the number of grid cells, and that Back
 * closes the picker with a cancelled result.
 */
package alritor.name.on.pics.art.photos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alritor.name.on.pics.art.photos.R;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {
    /**
     * Each call builds a fresh picker through create, start and resume, so the cases share no
     * state.
     */
    private void assertPicker(int nameType, String title, int cells) {
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                new Intent().putExtra("nameType", nameType)).setup().get();
        assertEquals(title, ((TextView) picker.findViewById(R.id.txtTitle)).getText().toString());
        // The counts match the three single-name and two double-name template arrays in AppConfig.
        assertEquals(cells, ((GridView) picker.findViewById(R.id.gridImage)).getAdapter().getCount());
        picker.findViewById(R.id.btnBack).performClick();
        assertTrue(picker.isFinishing());
        // Back leaves no OK result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void listsTheTemplatesOfTheAskedTypeAndBackCloses() {
        assertPicker(1, "Single Name", 3);
        assertPicker(2, "Double Name", 2);
        // Type 5 is neither 1 nor 2; it gets the double-name title but an empty grid.
        assertPicker(5, "Double Name", 0);
    }
}
