/*
 * Checks the computer's choices on hands built from ids, read as colour hundreds plus rank (212 is
 * colour 200, rank 12).
 */
package se.talvonix.crazycoloredcards;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ComputerPlayerTest {

    private final ComputerPlayer computer = new ComputerPlayer();

    private static List<Card> hand(int... ids) {
        List<Card> hand = new ArrayList<Card>();
        for (int id : ids) {
            hand.add(new Card(id));
        }
        return hand;
    }

    @Test
    public void playsAMatchingCardBeforeAnEightAndAnEightOnlyWhenNothingElseMatches() {
        // 212 is played before the eight 108. 308 is played only because nothing else matches.
        // With no eight either, the result is 0.
        assertEquals(212, computer.makePlay(hand(108, 305, 212), 200, 3));
        assertEquals(308, computer.makePlay(hand(305, 308, 402), 200, 3));
        assertEquals(0, computer.makePlay(hand(305, 402), 200, 3));
    }

    @Test
    public void namesTheColourTheRestOfTheHandHoldsMost() {
        // Eights are not counted, so 300 leads two to one, and a hand holding only an eight falls
        // back to 100.
        assertEquals(300, computer.chooseColor(hand(108, 305, 303, 402)));
        assertEquals(300, computer.chooseColor(hand(108, 305)));
        assertEquals(100, computer.chooseColor(hand(108)));
    }
}
