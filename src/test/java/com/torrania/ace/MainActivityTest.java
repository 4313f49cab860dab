/*
 * Checks that the application registers itself as App.instance with ACRA initialised, and that
 * each main-menu button and options-menu item starts the expected screen. Button checks go through
 * opens. It clicks, takes the next started intent from the shadow activity and asserts its target
 * class. It then creates that screen with the same intent, so a failure in the screen's creation
 * fails the test too.
 */
package com.torrania.ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torrania.ace.view.activity.BatteryStatusActivity;
import com.torrania.ace.view.activity.CalibrationActivity;
import com.torrania.ace.view.activity.FlowmetryCaptureActivity;
import com.torrania.ace.view.activity.MainActivity;
import com.torrania.ace.view.activity.PreferencesActivity;
import com.torrania.ace.view.activity.StudySearchActivity;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAcra() {
        // assertSame demands the very object Robolectric built as the application, not an equal
        // one.
        assertSame(RuntimeEnvironment.getApplication(), App.instance);
        assertTrue(ACRA.isInitialised());
    }

    @Test
    public void mainMenuOpensEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        assertOpens(activity, R.id.new_studio_but, FlowmetryCaptureActivity.class);
        // The load, send and delete buttons open the same screen and differ only in the MODE_PARAM
        // extra. The default of -1 makes the check fail if the extra is missing.
        assertEquals(StudySearchActivity.LOAD, opens(activity, R.id.load_studio_but, StudySearchActivity.class).getIntExtra(StudySearchActivity.MODE_PARAM, -1));
        assertEquals(StudySearchActivity.SEND, opens(activity, R.id.send_studio_but, StudySearchActivity.class).getIntExtra(StudySearchActivity.MODE_PARAM, -1));
        assertEquals(StudySearchActivity.DELETE, opens(activity, R.id.delete_studio_but, StudySearchActivity.class).getIntExtra(StudySearchActivity.MODE_PARAM, -1));
        assertOpens(activity, R.id.battery_state_but, BatteryStatusActivity.class);

        // clickMenuItem returns false when the item cannot be clicked, so a missing menu entry
        // fails here rather than on the intent check.
        assertTrue(shadow.clickMenuItem(R.id.action_calibrate));
        assertEquals(CalibrationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadow.clickMenuItem(R.id.action_settings));
        assertEquals(PreferencesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertOpens(Activity activity, int button, Class<?> screen) {
        opens(activity, button, screen);
    }

    private static Intent opens(Activity activity, int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity consumes the intent, so each click is matched against its own
        // start. If the click started nothing, it is null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // the screen it opens starts
        Robolectric.buildActivity(screen.asSubclass(Activity.class), started).create();
        return started;
    }
}
