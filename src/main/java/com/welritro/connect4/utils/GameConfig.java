package com.welritro.connect4.utils;

/**
 * Game Configuration Settings.
 */
public class GameConfig {
	/**
	 * 1 keeps the board square, matching the 800 by 800 original size below.
	 */
	public static final double WIDTH_TO_HEIGHT = 1;
	public static final double POWER_RAND = 0.06d;

	/**
	 * Original Sizes this is used for normalizing any Pixel
	 * sizes into the standard size
	 */
	public static final double ORIG_BOARD_WIDTH = 800;
	public static final double ORIG_BOARD_HEIGHT = 800;
	/**
	 * Pixels on the 800-wide original board; divide by ORIG_BOARD_WIDTH or ORIG_BOARD_HEIGHT to
	 * scale to a real board.
	 */
	public static final double ORIG_GAP_X = 102.6;
	public static final double ORIG_GAP_Y = 109.5;
	public static final double ORIG_PAD_X = 50;
	public static final double ORIG_PAD_Y = 85.7;
	public static final double ORIG_PIECE_DIAM = 87;
}
