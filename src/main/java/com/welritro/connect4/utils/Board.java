package com.welritro.connect4.utils;

/**
 * The 7x6 Connect 4 board and its rules. Players are 1 and 2, 0 is an empty cell; row 0 is the
 * bottom row. It also chooses the computer's moves.
 */
public class Board {
	public static final int COLS = 7;
	public static final int ROWS = 6;

	private static final int WIN = 1000000;
	// Centre columns first: they are the better moves and make the search cut off sooner.
	private static final int[] ORDER = {3, 2, 4, 1, 5, 0, 6};
	private static final int[][] DIRS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

	private final int[][] cells = new int[COLS][ROWS];
	private final int[] heights = new int[COLS];
	private final int[] moves = new int[COLS * ROWS];
	private int count = 0;
	private int first = 1;
	private int winner = 0;

	/**
	 * Empties the board; first (1 or 2) is the player who moves first.
	 */
	public void reset(int first) {
		for (int c = 0; c < COLS; c++) {
			java.util.Arrays.fill(cells[c], 0);
			heights[c] = 0;
		}
		this.first = first;
		count = 0;
		winner = 0;
	}

	public int get(int col, int row) {
		return cells[col][row];
	}

	/** The player to move. */
	public int turn() {
		return count % 2 == 0 ? first : 3 - first;
	}

	public int getCount() {
		return count;
	}

	/** The column of the last move; the board must hold one. */
	public int lastMove() {
		return moves[count - 1];
	}

	public int getWinner() {
		return winner;
	}

	public boolean isOver() {
		return winner != 0 || count == COLS * ROWS;
	}

	public boolean canDrop(int col) {
		return col >= 0 && col < COLS && heights[col] < ROWS && !isOver();
	}

	/**
	 * Drops the piece of the player to move into col. Returns its row, or -1 if the column is full
	 * or the game is over.
	 */
	public int drop(int col) {
		if (!canDrop(col)) {
			return -1;
		}
		int p = turn();
		int row = heights[col]++;
		cells[col][row] = p;
		moves[count++] = col;
		for (int[] d : DIRS) {
			if (1 + run(col, row, d[0], d[1], p) + run(col, row, -d[0], -d[1], p) >= 4) {
				winner = p;
			}
		}
		return row;
	}

	private int run(int col, int row, int dc, int dr, int p) {
		int n = 0;
		for (int c = col + dc, r = row + dr; c >= 0 && c < COLS && r >= 0 && r < ROWS && cells[c][r] == p; c += dc, r += dr) {
			n++;
		}
		return n;
	}

	/**
	 * Takes back the last move; false if there is none.
	 */
	public boolean undo() {
		if (count == 0) {
			return false;
		}
		int col = moves[--count];
		cells[col][--heights[col]] = 0;
		winner = 0;
		return true;
	}

	/**
	 * The best column for the player to move, looking depth moves ahead (at least 1); -1 if the
	 * game is over.
	 */
	public int bestMove(int depth) {
		int best = -1;
		int bestScore = Integer.MIN_VALUE;
		for (int c : ORDER) {
			if (drop(c) < 0) {
				continue;
			}
			int s = -search(depth - 1, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			undo();
			if (s > bestScore) {
				bestScore = s;
				best = c;
			}
		}
		return best;
	}

	/** Negamax with alpha-beta, scored for the player to move; a sooner win scores higher. */
	private int search(int depth, int alpha, int beta) {
		if (winner != 0) {
			return -(WIN + depth);
		}
		if (count == COLS * ROWS) {
			return 0;
		}
		if (depth <= 0) {
			return evaluate(turn());
		}
		for (int c : ORDER) {
			if (drop(c) < 0) {
				continue;
			}
			int s = -search(depth - 1, -beta, -alpha);
			undo();
			if (s >= beta) {
				return s;
			}
			if (s > alpha) {
				alpha = s;
			}
		}
		return alpha;
	}

	/** Counts every line of four that only one player holds, and the centre column. */
	private int evaluate(int p) {
		int score = 0;
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				if (c == 3 && cells[c][r] != 0) {
					score += cells[c][r] == p ? 3 : -3;
				}
				for (int[] d : DIRS) {
					int ec = c + 3 * d[0], er = r + 3 * d[1];
					if (ec >= COLS || er < 0 || er >= ROWS) {
						continue;
					}
					int mine = 0, theirs = 0;
					for (int i = 0; i < 4; i++) {
						int v = cells[c + i * d[0]][r + i * d[1]];
						if (v == p) {
							mine++;
						} else if (v != 0) {
							theirs++;
						}
					}
					if (theirs == 0) {
						score += mine == 3 ? 5 : mine == 2 ? 2 : 0;
					} else if (mine == 0) {
						score -= theirs == 3 ? 5 : theirs == 2 ? 2 : 0;
					}
				}
			}
		}
		return score;
	}
}
