/*
 * Shows a short toast with the given text on the given context.
 */
package com.cynolia.http;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void toast(Context context, String imsg) {
		Toast.makeText(context, imsg, Toast.LENGTH_SHORT).show();
	}

}
