/*
 * Checks how DialogView chooses between its two label arrays. One resource label and two strings
 * are set, and the created dialog must show the two-button row with the strings as its labels.
 */
package xyh.lordetra.extprovision.publicmod.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyh.lordetra.extprovision.publicmod.R;

@RunWith(RobolectricTestRunner.class)
public class DialogViewTest {

    /** With both label arrays set, the string array picks the row and gives every label. */
    @Test
    public void stringLabelsWinOverResourceLabels() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = new DialogView(activity).setButtonText(new int[]{R.string.pmok_text})
                .setButtonTextStr(new String[]{"跳过", "继续"}).create();
        View row = dialog.findViewById(R.id.layout_button_two_id);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The first string lands on the cancel button and the second on the determine button.
        assertEquals("跳过", ((Button) row.findViewById(R.id.button_cancel_id)).getText().toString());
        assertEquals("继续", ((Button) row.findViewById(R.id.button_determine_id)).getText().toString());
    }
}
