/*
 * Starts the launcher activity through its launch intent and taps the title screen's button rows
 * by position. It checks that play opens the game, that rules show a dialog, and that the sound
 * button flips the saved setting a newly built game reads.
 */
package se.talvonix.crazycoloredcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleViewTest {

    private Activity activity;
    private View title;

    @Before
    public void startFromLauncher() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(TitleActivity.class, launch).setup().get();
        // The package's launch intent must name TitleActivity, so the screen under test is the one
        // the launcher opens.
        assertEquals(TitleActivity.class.getName(), launch.getComponent().getClassName());
        title = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /* Taps the middle of the button row that lies rowsUp rows (60 dp each) above the bottom */
    private void tapButton(int rowsUp) {
        float dp = activity.getResources().getDisplayMetrics().density;
        float x = title.getWidth() / 2f;
        // Rows are counted from the bottom: rowsUp 3 aims 2.5 rows of 60 dp up, which is 300 px at
        // density 2. Play is row 3, rules row 2 and sound row 1.
        float y = title.getHeight() - (rowsUp - 0.5f) * 60 * dp;
        long now = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make one tap.
        title.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsTheTitleScreen() {
        assertTrue(title instanceof TitleView);
        // A positive size shows the title view has been laid out, which tapButton's coordinates
        // rely on.
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0);
    }

    @Test
    public void playToastsAndOpensTheGame() {
        tapButton(3);
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rulesShowTheDialogWithOkAndIcon() {
        tapButton(2);
        AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        Button ok = rules.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("OK", ok.getText().toString());
        assertNotNull(((ImageView) rules.findViewById(android.R.id.icon)).getDrawable());
        // The dismissal from the click runs on the main looper, so the looper is idled before
        // isShowing is checked.
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rules.isShowing());
    }

    @Test
    public void soundButtonFlipsTheSettingTheGameReads() {
        tapButton(1);
        assertEquals("Sound is off", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences("MyPreferences", 0).getBoolean("soundSetting", true));
        // A game activity built after the tap reads soundSetting as it starts, so its view comes
        // up with soundOn false.
        GameView game = (GameView) ((ViewGroup) Robolectric.buildActivity(GameActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(game.soundOn);

        tapButton(1);
        assertEquals("Sound is on", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("MyPreferences", 0).getBoolean("soundSetting", false));
    }
}
