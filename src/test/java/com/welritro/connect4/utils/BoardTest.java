/*
 * Checks Board's rules by replaying games given as strings of column digits: wins in four
 * directions, a draw on a full board, refused drops, undo, and the computer's move.
 */
package com.welritro.connect4.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

    /**
     * Each move must be accepted (a non-negative result), and no one may have won before it.
     */
    private static Board play(int first, String cols) {
        Board b = new Board();
        b.reset(first);
        for (char c : cols.toCharArray()) {
            assertEquals(0, b.getWinner());
            assertTrue(b.drop(c - '0') >= 0);
        }
        return b;
    }

    @Test
    public void fourInARowWinsInEachDirection() {
        // With player 1 first, the games are a bottom row 0–3, column 0 stacked four high, and two
        // diagonals.
        for (String game : new String[] {"0011223", "0101010", "01122336233", "65544330433"}) {
            Board b = play(1, game);
            assertEquals(game, 1, b.getWinner());
            assertTrue(b.isOver());
            // A finished game refuses any further drop with -1.
            assertEquals(-1, b.drop(4));
        }
    }

    @Test
    public void fullBoardWithoutFourIsADraw() {
        // The string has 42 moves, filling all 7×6 cells with no four in a row.
        Board b = play(1, "054664211064134262354436306330115200152552");
        assertEquals(0, b.getWinner());
        assertTrue(b.isOver());
    }

    @Test
    public void fullColumnRefusesAndUndoTakesBack() {
        // The six drops fill column 0, and after an even count the turn is back with player 2.
        Board b = play(2, "000000");
        assertFalse(b.canDrop(0));
        assertEquals(-1, b.drop(0));
        assertEquals(2, b.turn());
        assertEquals(6, b.getCount());

        b = play(1, "0101010");
        // This undoes only the winning fourth piece in column 0, so the win is cleared, player 1
        // moves again and player 2's third piece in column 1 stays.
        assertTrue(b.undo());
        assertEquals(0, b.getWinner());
        assertEquals(1, b.turn());
        assertEquals(0, b.get(0, 3));
        assertEquals(2, b.get(1, 2));
        // undo returns false once no moves are left.
        while (b.undo()) {
        }
        assertEquals(0, b.getCount());
        assertEquals(0, b.get(0, 0));
    }

    @Test
    public void computerTakesItsWinAtHighestDifficulty() {
        // Player 2 to move: three in column 6, while player 1 threatens column 3.
        Board b = play(2, "606162");
        // The argument is the difficulty; here the move chosen wins in column 6 instead of
        // blocking column 3.
        assertEquals(6, b.bestMove(6));
    }
}
