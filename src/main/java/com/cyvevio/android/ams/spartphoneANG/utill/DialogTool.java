/*
 * Wraps AlertDialog.Builder to create, but not show, two kinds of dialog: a checkbox list with
 * confirm and cancel buttons, and a message with a single button, so callers still call show() on
 * the result.
 */
package com.cyvevio.android.ams.spartphoneANG.utill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 대화상자 생성 (icon 이 -1 이면 아이콘 없음)
 */
public class DialogTool {

	public static Dialog createMultiChoiceDialog(Context context, String title, String[] items, String positive, String negative,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnMultiChoiceClickListener multiChoiceListener, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMultiChoiceItems(items, null, multiChoiceListener)
			.setPositiveButton(positive, positiveListener)
			.setNegativeButton(negative, negativeListener);
		if (icon != -1) {
			builder.setIcon(icon);
		}
		return builder.create();
	}

	public static Dialog createMessageDialog(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(positive, positiveListener);
		if (icon != -1) {
			builder.setIcon(icon);
		}
		return builder.create();
	}
}
