// Stand-in for the feedback SDK, which cannot be had here: a plain dialog with a text box; send
// closes it and thanks the user.
package com.weltaria.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackAPI {
	public static void showFeedback(final Activity activity) {
		EditText input = new EditText(activity);
		input.setHint("请输入您的意见");
		new AlertDialog.Builder(activity)
				.setTitle("意见反馈")
				.setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Toast.makeText(activity, "感谢您的反馈", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
