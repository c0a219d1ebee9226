package com.welritro.connect4.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welritro.connect4.R;
import com.welritro.connect4.inter.IOnTurnChangeListener;
import com.welritro.connect4.inter.IWinListener;
import com.welritro.connect4.utils.Board;
import com.welritro.connect4.utils.GameConfig;

import java.util.Random;

/**
 * Draws the board from GameConfig's geometry scaled to the view, drops a piece in the tapped column
 * and plays the computer's moves.
 */
public class BoardView extends View {

	private final Board board = new Board();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private IOnTurnChangeListener turnListener;
	private IWinListener winListener;
	private ToneGenerator tone;

	/** The player (1 or 2) the computer moves for; 0 when both players tap. */
	private int computer = 0;
	/** The player (1 or 2) who moves on another device (online); 0 when none. */
	private int remote = 0;
	private int difficulty = 0;
	private boolean power = true;
	private boolean sound = true;

	private final Runnable computerMove = new Runnable() {
		@Override
		public void run() {
			int col;
			// Without power, a move is sometimes a random column instead of the searched one.
			if (!power && random.nextDouble() < GameConfig.POWER_RAND) {
				do {
					col = random.nextInt(Board.COLS);
				} while (!board.canDrop(col));
			} else {
				col = board.bestMove(2 + 2 * difficulty);
			}
			play(col);
		}
	};

	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoardView(Context context) {
		super(context);
	}

	public Board getBoard() {
		return board;
	}

	public void setOnTurnChangeListener(IOnTurnChangeListener l) {
		turnListener = l;
	}

	public void setWinListener(IWinListener l) {
		winListener = l;
	}

	/**
	 * difficulty 0, 1 or 2 searches 2, 4 or 6 moves ahead.
	 */
	public void setComputer(int player, int difficulty, boolean power) {
		computer = player;
		this.difficulty = Math.max(0, Math.min(2, difficulty));
		this.power = power;
	}

	public void setRemote(int player) {
		remote = player;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void newGame(int first) {
		removeCallbacks(computerMove);
		board.reset(first);
		changed();
	}

	/**
	 * Drops a piece for the player to move. Returns false if the column is full or the game is over.
	 */
	public boolean play(int col) {
		if (board.drop(col) < 0) {
			return false;
		}
		if (sound) {
			beep();
		}
		changed();
		if (board.isOver() && winListener != null) {
			winListener.onWinFinished();
		}
		return true;
	}

	/**
	 * Takes back the last move, and against the computer also its reply, so that it is the tapping
	 * player's turn again. A finished game is not taken back.
	 */
	public boolean undo() {
		if (board.isOver() || board.getCount() == 0) {
			return false;
		}
		removeCallbacks(computerMove);
		do {
			board.undo();
		} while (board.getCount() > 0 && board.turn() == computer);
		changed();
		return true;
	}

	private void changed() {
		invalidate();
		if (turnListener != null) {
			// Once the game is won, the winner stays highlighted.
			turnListener.onChange(this, board.getWinner() != 0 ? board.getWinner() : board.turn());
		}
		if (!board.isOver() && board.turn() == computer) {
			postDelayed(computerMove, 500);
		}
	}

	private void beep() {
		try {
			if (tone == null) {
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
			}
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 80);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(computerMove);
		if (tone != null) {
			tone.release();
			tone = null;
		}
	}

	/** The board is the largest square (WIDTH_TO_HEIGHT) that fits, centred; 800 original pixels wide. */
	private double scale() {
		return Math.min(getWidth(), getHeight() * GameConfig.WIDTH_TO_HEIGHT) / GameConfig.ORIG_BOARD_WIDTH;
	}

	private float left() {
		return (float) (getWidth() - scale() * GameConfig.ORIG_BOARD_WIDTH) / 2;
	}

	private float top() {
		return (float) (getHeight() - scale() * GameConfig.ORIG_BOARD_HEIGHT) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double s = scale();
		float x0 = left(), y0 = top();
		float r = (float) (s * GameConfig.ORIG_PIECE_DIAM / 2);
		paint.setColor(getResources().getColor(R.color.c4_board));
		canvas.drawRect(x0, y0, x0 + (float) (s * GameConfig.ORIG_BOARD_WIDTH), y0 + (float) (s * GameConfig.ORIG_BOARD_HEIGHT), paint);
		for (int c = 0; c < Board.COLS; c++) {
			for (int row = 0; row < Board.ROWS; row++) {
				int p = board.get(c, row);
				paint.setColor(getResources().getColor(p == 1 ? R.color.c4_player1 : p == 2 ? R.color.c4_player2 : R.color.c4_hole));
				// Row 0 is the bottom row, drawn in the last line of holes.
				float cx = (float) (s * (GameConfig.ORIG_PAD_X + c * GameConfig.ORIG_GAP_X)) + x0 + r;
				float cy = (float) (s * (GameConfig.ORIG_PAD_Y + (Board.ROWS - 1 - row) * GameConfig.ORIG_GAP_Y)) + y0 + r;
				canvas.drawCircle(cx, cy, r, paint);
			}
		}
	}

	/**
	 * A tap anywhere above or below a column plays that column, unless it is the computer's or the
	 * remote player's turn.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && board.turn() != computer && board.turn() != remote) {
			double s = scale();
			double x = (event.getX() - left()) / s - GameConfig.ORIG_PAD_X + (GameConfig.ORIG_GAP_X - GameConfig.ORIG_PIECE_DIAM) / 2;
			if (x >= 0) {
				play((int) (x / GameConfig.ORIG_GAP_X));
			}
		}
		return true;
	}
}
