/*
 * Drives the game screen through Robolectric, setting up the deck, hands and discard pile by
 * reflection on the view's private fields before each move. Moves are synthetic touch events aimed
 * from the card size, followed by idling the main looper so toasts, dialogs and sounds can be
 * checked. The opponent acts only when a frame is drawn after its delay, so drawFrame and
 * opponentsTurn are what advance its turn, and dialog buttons are clicked directly to finish
 * rounds.
 */
package se.talvonix.crazycoloredcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A 640 by 360 dp landscape screen fixes the view size the touch helpers aim by, and native
 * graphics gives drawn frames real pixels for the eight colour check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {

    private GameActivity activity;
    private GameView game;
    private float dp;
    private int w, h, cardW, cardH;

    @Before
    public void startGame() {
        // This is set before the activity is built so the game loads 170 as its high score; a 180
        // win must replace it and a 120 loss must keep it.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("highScore", 170).commit();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        game = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        dp = activity.getResources().getDisplayMetrics().density;
        w = game.getWidth();
        h = game.getHeight();
        // The touch helpers aim by this card size; at xhdpi density 2 a 1280 px wide view gives
        // cardW 160 and cardH 204 (204.8 truncated).
        cardW = w / 8;
        cardH = (int) (cardW * 1.28);
    }

    private List<Card> cards(String name) {
        return ReflectionHelpers.getField(game, name);
    }

    private int number(String name) {
        return ReflectionHelpers.<Integer>getField(game, name);
    }

    /* Moves the cards with these ids, wherever they are, to the front of a list, in this order */
    private void give(String to, int... ids) {
        // Walking the ids backwards and inserting each at index 0 keeps the given order: 105, 206,
        // 310 builds 310, then 206 310, then 105 206 310.
        for (int k = ids.length - 1; k >= 0; k--) {
            Card card = null;
            for (String from : new String[] {"deck", "myHand", "oppHand", "discardPile"}) {
                for (Card c : cards(from)) {
                    if (c.getId() == ids[k]) card = c;
                }
                // Once found, the card stays in card, so removing it from the lists searched later
                // changes nothing.
                cards(from).remove(card);
            }
            cards(to).add(0, card);
        }
    }

    private void hand(String name, int... ids) {
        // The old hand goes back into the deck first so the 52-card total still holds after give
        // pulls the wanted ids out.
        cards("deck").addAll(cards(name));
        cards(name).clear();
        give(name, ids);
    }

    /* Lays a card on the discard pile as a new hand does: it sets the colour and rank to match */
    private void pile(int id) {
        give("discardPile", id);
        // Colour is the hundreds and rank the remainder: 212 gives colour 200 and rank 12.
        ReflectionHelpers.setField(game, "validColor", id / 100 * 100);
        ReflectionHelpers.setField(game, "validRank", id % 100);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Idling the main looper runs work the touch posted, such as toasts and dialogs, before
        // the asserts look for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapDeck() {
        tap(w / 2 + cardW / 2, h / 3);
    }

    /* Drags the card in slot i of the hand onto the discard pile */
    private void dragToPile(int i) {
        // This presses slot i at (cardW + 5) * i + 10 plus half a card, on a card whose bottom
        // sits 68 dp above the screen's bottom, and lets go on the pile's centre; with cardW 160,
        // slot 2 is pressed at x 420.
        touch(MotionEvent.ACTION_DOWN, (cardW + 5) * i + 10 + cardW / 2, h - cardH / 2 - 68 * dp);
        touch(MotionEvent.ACTION_MOVE, w / 2, h / 2);
        touch(MotionEvent.ACTION_UP, w - cardW * 3 + 10 + cardW / 2, h / 3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap drawFrame() {
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        game.draw(new Canvas(frame));
        return frame;
    }

    private boolean played(int sound) {
        return shadowOf((android.media.SoundPool) ReflectionHelpers.getStaticField(GameView.class, "sounds"))
                .wasResourcePlayed(sound);
    }

    @Test
    public void newGameDealsSevenEachAndSetsTheCardToMatch() {
        assertEquals(7, cards("myHand").size());
        assertEquals(7, cards("oppHand").size());
        assertEquals(52, cards("deck").size() + 14 + cards("discardPile").size());
        Card top = cards("discardPile").get(0);
        assertEquals(top.getColor(), number("validColor"));
        assertEquals(top.getRank(), number("validRank"));
        assertEquals(170, number("highScore"));
        assertEquals("Make your move", ShadowToast.getTextOfLatestToast());

        // Swapping width and height in a new layout must not deal again, so the hand, the card
        // total and the round count all stay.
        game.layout(0, 0, h, w);
        assertEquals(7, cards("myHand").size());
        assertEquals(52, cards("deck").size() + 14 + cards("discardPile").size());
        assertEquals(1, number("nbrOfPlays"));
    }

    @Test
    public void aCardOfTheColourIsTakenAndScoredAnyOtherStays() {
        hand("myHand", 105, 206, 310);
        pile(212);
        // Slot 2 holds 310, and colour 300 with rank 10 matches neither 200 nor 12, so it stays;
        // 206 in slot 1 matches the colour, scores 10 and ends the turn.
        dragToPile(2);
        assertEquals(3, cards("myHand").size());
        assertEquals(212, cards("discardPile").get(0).getId());
        assertEquals(0, number("myScore"));

        dragToPile(1);
        assertEquals(206, cards("discardPile").get(0).getId());
        assertEquals(2, cards("myHand").size());
        assertEquals(10, number("myScore"));
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "myTurn"));
    }

    @Test
    public void anEightAsksForTheColourToMatch() {
        hand("myHand", 108, 203, 305);
        pile(212);
        // 108 is an eight, so a colour dialog opens; picking Red at position 2 sets the colour to
        // 300, and the eight scores 20.
        dragToPile(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner colors = dialog.findViewById(R.id.colorSpinner);
        assertEquals("Red", colors.getItemAtPosition(2));
        colors.setSelection(2);
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(300, number("validColor"));
        assertEquals(20, number("myScore"));
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "myTurn"));
    }

    @Test
    public void theDeckDrawsOnlyWhenNoCardCanBePlayed() {
        // 206 matches colour 200, so the deck tap is refused with the error sound; with 103 and
        // 305 nothing matches, so a card is drawn for minus 10.
        hand("myHand", 103, 206);
        pile(212);
        tapDeck();
        assertEquals("You have a valid play (of same color or same figure or Star)", ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.error));
        assertEquals(2, cards("myHand").size());

        hand("myHand", 103, 305);
        tapDeck();
        assertEquals(3, cards("myHand").size());
        assertEquals(-10, number("myScore"));
    }

    @Test
    public void theArrowTurnsAHandOfMoreThanSeven() {
        // The arrow sits 60 dp left of the right edge and cardH plus 98 dp above the bottom; seven
        // cards stay put, while with eight the last, 110, moves to the front.
        float arrowX = w - 60 * dp, arrowY = h - cardH - 98 * dp;
        hand("myHand", 102, 103, 104, 105, 106, 107, 109);
        tap(arrowX, arrowY);
        assertEquals(102, cards("myHand").get(0).getId());

        hand("myHand", 102, 103, 104, 105, 106, 107, 109, 110);
        tap(arrowX, arrowY);
        assertEquals(110, cards("myHand").get(0).getId());
        assertEquals(102, cards("myHand").get(1).getId());
    }

    @Test
    public void theOpponentAnswersAfterItsDelay() throws InterruptedException {
        hand("myHand", 105, 206);
        // After 206 the colour is 200: 313 matches nothing and 108 is an eight, so 203 is the card
        // the opponent plays for 10.
        hand("oppHand", 108, 313, 203);
        pile(212);
        dragToPile(1);
        // The frame drawn straight after the move comes before the opponent's delay, so the pile
        // still shows 206 until the frame after the 1600 ms sleep.
        drawFrame();
        assertEquals(206, cards("discardPile").get(0).getId());

        Thread.sleep(1600);
        drawFrame();
        assertEquals(203, cards("discardPile").get(0).getId());
        assertEquals(2, cards("oppHand").size());
        assertEquals(10, number("oppScore"));
        assertTrue(played(R.raw.played));
        assertTrue(ReflectionHelpers.<Boolean>getField(game, "myTurn"));
    }

    @Test
    public void threeRoundsEndWithTheWinnerAndStartOver() {
        // Each round the lone 206 goes onto 212 for 60 points, so the total runs 60, 120, 180. At
        // 180 it beats the stored 170, and New Game resets the count and score.
        for (int round = 1; round <= 3; round++) {
            assertEquals(round, number("nbrOfPlays"));
            hand("myHand", 206);
            pile(212);
            dragToPile(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog.findViewById(R.id.endHandText);
            Button next = dialog.findViewById(R.id.nextHandButton);
            Button exit = dialog.findViewById(R.id.exitButton);
            if (round < 3) {
                assertEquals("You won this round and got " + 60 * round + " points.", text.getText().toString());
                assertEquals("Next Round", next.getText().toString());
                assertEquals(View.INVISIBLE, exit.getVisibility());
            } else {
                assertTrue(text.getText().toString().startsWith("End of Game.\nYou reached 180 points. You won!"));
                assertEquals(180, PreferenceManager.getDefaultSharedPreferences(activity).getInt("highScore", 0));
                assertEquals("New Game", next.getText().toString());
                assertEquals("Quit", exit.getText().toString());
                assertEquals(View.VISIBLE, exit.getVisibility());
            }
            next.performClick();
            assertFalse(dialog.isShowing());
            assertEquals(7, cards("myHand").size());
        }
        assertEquals(1, number("nbrOfPlays"));
        assertEquals(0, number("myScore"));
        assertEquals(52, cards("deck").size() + 14 + cards("discardPile").size());
    }

    /* Lets the opponent move at the next frame */
    private Bitmap opponentsTurn() {
        // The long literal matches the field's type; 0 puts the opponent's delay in the past, so
        // it moves on the frame drawn here.
        ReflectionHelpers.setField(game, "myTurn", false);
        ReflectionHelpers.setField(game, "nextTime", 0L);
        return drawFrame();
    }

    @Test
    public void theOpponentDrawsWhileItHasNoneAndNamesAColourAfterAnEight() {
        // 303 and 313 match neither colour 200 nor rank 12, so the opponent draws; 204 waits on
        // top of the deck so it can be played at once.
        hand("oppHand", 303, 313);
        pile(212);
        give("deck", 204);
        opponentsTurn();
        assertEquals(204, cards("discardPile").get(0).getId());
        assertEquals(0, number("oppScore"));

        // Against 204, 303 fails, so the eight goes down and Red is named; the pile's pixel near
        // its bottom must equal the third eight image's.
        hand("oppHand", 108, 303);
        Bitmap frame = opponentsTurn();
        assertEquals("Opponent chose Red", ShadowToast.getTextOfLatestToast());
        assertEquals(108, cards("discardPile").get(0).getId());
        assertEquals(cards("eightCards").get(2).getBitmap().getPixel(cardW / 2, cardH - 8),
                frame.getPixel(w - cardW * 3 + 10 + cardW / 2, h / 3 - cardH / 2 + cardH - 8));
        assertEquals(300, number("validColor"));
        assertEquals(20, number("oppScore"));
    }

    @Test
    public void anOpponentWinLeadsTheNextHandAndCanLoseYouTheGame() {
        // The opponent's single 203 ends the round for 60 points and leaves it leading the next
        // hand, so myTurn stays false.
        hand("oppHand", 203);
        pile(212);
        opponentsTurn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The opponent won this round and got 60 points.",
                ((TextView) dialog.findViewById(R.id.endHandText)).getText().toString());
        dialog.findViewById(R.id.nextHandButton).performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "myTurn"));

        // With the round count at 3 the next win ends the game; the opponent's 120 stays under
        // 170, so the high score is kept.
        ReflectionHelpers.setField(game, "nbrOfPlays", 3);
        hand("oppHand", 203);
        pile(212);
        opponentsTurn();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.endHandText)).getText().toString()
                .startsWith("End of Game.\nThe opponent reached 120 points. Sorry, you lost."));
        assertEquals(170, PreferenceManager.getDefaultSharedPreferences(activity).getInt("highScore", 0));
    }

    @Test
    public void theMenuTogglesAndSavesTheSound() {
        // Toggling saves soundSetting in MyPreferences. With it off, the refused deck tap (206
        // still matches 212) plays no error sound, and once it is on again the same tap does.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem toggle = menu.findItem(1);
        assertEquals("TOGGLE SOUND", toggle.getTitle().toString());

        activity.onOptionsItemSelected(toggle);
        assertEquals("Sound Off", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences("MyPreferences", 0).getBoolean("soundSetting", true));
        hand("myHand", 103, 206);
        pile(212);
        tapDeck();
        assertFalse(played(R.raw.error));

        activity.onOptionsItemSelected(toggle);
        assertEquals("Sound On", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("MyPreferences", 0).getBoolean("soundSetting", false));
        tapDeck();
        assertTrue(played(R.raw.error));
    }
}
