/*
 * Builds a cancelable dialog whose only content is a view supplied by the caller.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogUtil {
	

	public static Dialog createDialog(Context context, String message, View view) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setCancelable(true);
		AlertDialog dialog= builder.create();
		// Zero spacing on all four sides lets the view fill the dialog edge to edge.
		dialog.setView(view,0,0,0,0); 
		return dialog;
	}

}
