/*
 * Drives Connect4Activity under Robolectric as a user would. start stores the player mode in the
 * MyPrefsFile preferences before building the activity, and tap turns a column number into a touch
 * at that column's centre, then advances the main looper so the computer can answer. board and
 * status read the result back. The tests cover two-player play with undo, restart, win and exit, a
 * win against the computer with its rewards, the computer opening when turn is 1, and the options
 * menu; tap is package-visible because OnlineGameTest reuses it.
 */
package com.welritro.connect4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritro.connect4.R;
import com.welritro.connect4.utils.Board;
import com.welritro.connect4.utils.GameConfig;
import com.welritro.connect4.views.BoardView;
import com.welritro.connect4.views.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Connect4ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Connect4Activity start(int player) {
        // The mode is written with commit, so it is stored before the activity is built; idle then
        // runs any work posted to the main looper during setup.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putInt("player", player).commit();
        Connect4Activity a = Robolectric.buildActivity(Connect4Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps the middle of a column, then lets the computer answer. */
    static void tap(Connect4Activity a, int col) {
        BoardView v = (BoardView) a.findViewById(R.id.board);
        // s scales the original board layout to the view's smaller side, and the board is centred,
        // so the first term is half the unused width; for a 1000 px wide view whose scaled board
        // spans 800 px, that margin is 100 px. x then lands on the middle of the piece in column
        // col.
        double s = Math.min(v.getWidth(), v.getHeight()) / GameConfig.ORIG_BOARD_WIDTH;
        float x = (float) ((v.getWidth() - s * GameConfig.ORIG_BOARD_WIDTH) / 2 + s * (GameConfig.ORIG_PAD_X + col * GameConfig.ORIG_GAP_X + GameConfig.ORIG_PIECE_DIAM / 2));
        float y = v.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make one tap; the one-second idle lets
        // a computer reply posted to the main looper within that time run.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Board board(Connect4Activity a) {
        return ((BoardView) a.findViewById(R.id.board)).getBoard();
    }

    private static String status(Connect4Activity a) {
        return ((TextView) a.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void twoPlayersTapUndoRestartAndWin() {
        Connect4Activity a = start(1);
        TopView top = (TopView) a.findViewById(R.id.top_view);
        tap(a, 0);
        tap(a, 1);
        assertEquals(2, board(a).get(1, 0));
        assertEquals(1, top.turn);
        // In two-player mode one undo removes only the last piece: the count drops from 2 to 1 and
        // the turn goes back to player 2.
        a.findViewById(R.id.undo).performClick();
        assertEquals(1, board(a).getCount());
        assertEquals(2, top.turn);
        a.findViewById(R.id.new_game).performClick();
        assertEquals(0, board(a).getCount());
        // Player 1 drops four pieces in column 0 while player 2 puts three in column 1, so the
        // seventh piece makes a vertical four.
        for (int col : new int[] {0, 1, 0, 1, 0, 1, 0}) {
            tap(a, col);
        }
        assertEquals(1, board(a).getWinner());
        assertEquals("Player 1 wins!", status(a));
        // After the win a tap changes nothing and the count stays 7; a two-player win also leaves
        // getWonMatches at 0.
        tap(a, 2);
        assertEquals(7, board(a).getCount());
        assertEquals(0, Utils.getWonMatches(app));
        a.findViewById(R.id.exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void winAgainstComputerAwards() {
        // The coin total implies a starting balance of 50, as in MainMenuActivityTest where 70
        // added shows 120: 50 + 10 = 60, and the win's 50 makes 110.
        Utils.increaseCoins(app, 10L);
        Connect4Activity a = start(0);
        // The easiest computer (difficulty 0) answers 3, 3, 1 and 3 to these moves.
        for (int col : new int[] {3, 3, 1, 2, 0}) {
            tap(a, col);
        }
        // Worked trace: the player's pieces land at column 3 rows 0 and 2, then at columns 1, 2
        // and 0 in row 0, so row 0 holds four in columns 0 to 3 after nine pieces, five of the
        // player's and four of the computer's.
        assertEquals(1, board(a).getWinner());
        assertEquals(9, board(a).getCount());
        assertEquals("You win!", status(a));
        assertEquals(1, Utils.getWonMatches(app));
        assertEquals(110, Utils.getCoins(app));
    }

    @Test
    public void computerMovesFirstWhenTurnIsOne() {
        // With turn set to 1 before start, the computer, as player 2, places the first piece in
        // column 3 and hands the turn back, so turn() reads 1.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putInt("turn", 1).commit();
        Connect4Activity a = start(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, board(a).get(3, 0));
        assertEquals(1, board(a).turn());
    }

    @Test
    public void optionsMenuOpensSettingsAndHelp() {
        Connect4Activity a = start(0);
        // Menu item 1 starts SettingsActivity and item 2 starts HelpActivity; each
        // getNextStartedActivity call takes the next started intent in order.
        shadowOf(a).clickMenuItem(1);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(2);
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the very intent the menu started, and the first TextView
        // in its content holds the rules text.
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("four pieces in a row"));
    }
}
