package com.gardero.mtr.widget;

import android.app.Activity;

/**
 * A MessageDialog asking a yes/no question: yes gives BUTTON_POSITIVE, no BUTTON_NEGATIVE.
 */
public class TwoButtonDialog extends MessageDialog {

	public TwoButtonDialog(Activity activity, String title, String message, String yes, String no, String cancel)
	{
		super(activity, title, message, yes, no, cancel);
	}
}
