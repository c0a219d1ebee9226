/*
 * Inflates a four-button bar layout into itself and forwards each button's click to one of four
 * listeners. New game, undo and options pass the bar itself as the source, while exit takes no
 * argument. Both constructors run the same setup. Listeners can be set at any time afterwards, and
 * a click with its listener still null does nothing.
 */
package com.welritro.connect4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welritro.connect4.R;
import com.welritro.connect4.inter.IOnExitListener;
import com.welritro.connect4.inter.IOnNewGameListener;
import com.welritro.connect4.inter.IOnUndoListener;
import com.welritro.connect4.inter.IOptionsListener;

/**
 * The game's control bar: new game, undo, options and exit, each reported to its listener.
 */
public class BottomView extends LinearLayout implements View.OnClickListener {

	private IOnNewGameListener newGameListener;
	private IOnUndoListener undoListener;
	private IOptionsListener optionsListener;
	private IOnExitListener exitListener;

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BottomView(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflating with this as the root attaches the layout's children to the bar, so the
	 * findViewById calls below find the four buttons. Each id must exist in the layout, or
	 * findViewById returns null and setOnClickListener throws.
	 */
	private void init() {
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inf.inflate(R.layout.bottom, this);
		findViewById(R.id.new_game).setOnClickListener(this);
		findViewById(R.id.undo).setOnClickListener(this);
		findViewById(R.id.options).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
	}

	public void setListeners(IOnNewGameListener newGame, IOnUndoListener undo, IOptionsListener options, IOnExitListener exit) {
		newGameListener = newGame;
		undoListener = undo;
		optionsListener = options;
		exitListener = exit;
	}

	@Override
	public void onClick(View v) {
		// Ids are matched against the tapped view, so a view without one of these four ids is
		// ignored.
		if (v.getId() == R.id.new_game && newGameListener != null) {
			newGameListener.onNewGame(this);
		} else if (v.getId() == R.id.undo && undoListener != null) {
			undoListener.onUndo(this);
		} else if (v.getId() == R.id.options && optionsListener != null) {
			optionsListener.onOptions(this);
		} else if (v.getId() == R.id.exit && exitListener != null) {
			exitListener.exit();
		}
	}
}
