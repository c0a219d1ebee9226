/*
 * Builds its whole view in code: a vertical layout of header text, message text and a horizontal
 * row of buttons, each coloured, sized and given a font from Styles. Clicks go through this
 * class's own onClick, which closes the dialog and forwards the button's constant to the listener
 * set by setClickListener.
 */
package com.gardero.mtr.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog in the Styles.STYLE_DIALOG_* look: a header, a message and up to three buttons. An empty
 * button text means no button. The listener gets BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
 * for the first, second and third button.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
	private DialogInterface.OnClickListener clickListener = null;

	public MessageDialog(Context context, String title, String message, String btn1, String btn2, String btn3)
	{
		super(context);
		// Must run before setContentView; it removes the platform title so that the styled header
		// is the only one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Styles.STYLE_DIALOG_BACK);

		TextView header = createText(context, title, Styles.STYLE_DIALOG_HEADER_FONT, Styles.STYLE_DIALOG_HEADER_SIZE);
		header.setTextColor(Styles.STYLE_DIALOG_HEADER_COLOR);
		header.setBackgroundColor(Styles.STYLE_DIALOG_HEADER_BACK);
		layout.addView(header);

		TextView text = createText(context, message, Styles.STYLE_DIALOG_TEXT_FONT, Styles.STYLE_DIALOG_TEXT_SIZE);
		text.setTextColor(Styles.STYLE_DIALOG_TEXT_COLOR);
		text.setBackgroundColor(Styles.STYLE_DIALOG_TEXT_BACK);
		layout.addView(text);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Skipped labels leave no gap, so if btn1 is empty, btn2 becomes the leftmost button but
		// still reports BUTTON_NEGATIVE.
		addButton(buttons, btn1, BUTTON_POSITIVE, android.R.id.button1);
		addButton(buttons, btn2, BUTTON_NEGATIVE, android.R.id.button2);
		addButton(buttons, btn3, BUTTON_NEUTRAL, android.R.id.button3);
		layout.addView(buttons);
		setContentView(layout);
	}

	private TextView createText(Context context, String value, String font, int size)
	{
		TextView tv = new TextView(context);
		tv.setText(value);
		tv.setPadding(15, 15, 15, 15);
		// Sizes are raw pixels, not scaled sp, so Styles values apply as given on every density.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// An empty font name keeps the default typeface; a non-empty one must name a font file in
		// assets.
		if (font.length() > 0)
		{
			tv.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
		}
		return tv;
	}

	private void addButton(LinearLayout row, String label, int which, int id)
	{
		if (label == null || label.length() == 0)
			return;
		Button button = createButton(row.getContext(), label);
		button.setId(id);
		button.setTag(which);
		button.setOnClickListener(this);
		// Width 0 with weight 1 splits the row evenly among the buttons added; for example, two
		// buttons each take half.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		params.setMargins(5, 5, 5, 5);
		row.addView(button, params);
	}

	private Button createButton(Context context, String label)
	{
		Button button = new Button(context);
		button.setText(label);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.STYLE_DIALOG_BUTTON_TEXT_SIZE);
		button.setBackgroundColor(Styles.STYLE_DIALOG_BUTTON_COLOR);
		// The pressed state comes first because a ColorStateList takes the first matching set; the
		// empty set matches any state and acts as the fallback.
		button.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { Styles.STYLE_DIALOG_BUTTON_TEXT_COLOR_HI, Styles.STYLE_DIALOG_BUTTON_TEXT_COLOR }));
		if (Styles.STYLE_DIALOG_BUTTON_FONT.length() > 0)
		{
			button.setTypeface(Typeface.createFromAsset(context.getAssets(), Styles.STYLE_DIALOG_BUTTON_FONT));
		}
		return button;
	}

	public void setClickListener(DialogInterface.OnClickListener listener)
	{
		clickListener = listener;
	}

	// Stretches the dialog across the screen; call after show
	public void fitWindow()
	{
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v)
	{
		// The dialog closes even when no listener is set.
		dismiss();
		if (clickListener != null)
		{
			// The tag is the BUTTON_* constant set in addButton, unboxed here.
			clickListener.onClick(this, (Integer) v.getTag());
		}
	}
}
