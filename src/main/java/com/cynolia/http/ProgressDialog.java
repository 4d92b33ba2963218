/*
 * Wraps a single lazily built Dialog that shows a loading message. ShowDialog builds it on the
 * first call and shows it, and DisMiss hides it. The back key still closes it even though the
 * dialog is marked not cancelable.
 */
package com.cynolia.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cynolia.chezhijie.R;

public class ProgressDialog {
	private Dialog progressDialog;


	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Only the first back-key event acts; repeats from a held key and every other key
			// return false and pass on.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				dialog.dismiss();
				return true;
			}
			return false;
		}
	};

	/**
	 * @param context
	 *            展示上下文
	 * @param string
	 *            展示信息
	 */
	public void ShowDialog(Context context, String string) {
		// The dialog and its text are built once, so a different context or message passed on a
		// later call is ignored and the first text stays.
		if (progressDialog == null) {
			progressDialog = new Dialog(context, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog);
			progressDialog.setOnKeyListener(keylistener);
			// setCancelable(false) blocks the default back-key cancel, so the key listener above
			// is what lets the back key close the dialog.
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView msg = (TextView) progressDialog
					.findViewById(R.id.id_tv_loadingmsg);
			// Both a null and an empty string fall back to the default loading text.
			if (string != null) {
				if (!"".equals(string)) {
					msg.setText(string);
				} else {
					msg.setText("正在加载中");
				}
			} else {
				msg.setText("正在加载中");
			}
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void DisMiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
