/*
 * Builds NotnetActivity on its own and checks its title bar. The title text should equal app_name
 * and the right image should be INVISIBLE, so it keeps its space, unlike GONE. Clicking the left
 * image should finish the activity.
 */
package com.dalvonix.LiquorInformationPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotnetActivityTest {
    @Test
    public void noNetworkScreenShowsTheTitleAndItsLeftImageCloses() {
        NotnetActivity activity = Robolectric.setupActivity(NotnetActivity.class);
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.tittle_text)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tittle_right).getVisibility());
        activity.findViewById(R.id.tittle_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
