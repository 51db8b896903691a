// Stand-in for the ShareSDK's one-key share, which cannot be had here: show() hands the content
// to Android's own share sheet and reports to the callback whether the sheet was started.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private static final int ACTION_SHARE = 9;

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = new Platform("AndroidShare");
		try {
			Intent send = new Intent(Intent.ACTION_SEND);
			if (title != null)
				send.putExtra(Intent.EXTRA_SUBJECT, title);
			// The text carries the links too, since the share sheet has no other place for them.
			StringBuilder body = new StringBuilder();
			for (String part : new String[]{text, url != null ? url : titleUrl, imageUrl}) {
				if (part != null && part.length() > 0) {
					if (body.length() > 0)
						body.append('\n');
					body.append(part);
				}
			}
			if (body.length() > 0)
				send.putExtra(Intent.EXTRA_TEXT, body.toString());
			if (imagePath != null && imagePath.length() > 0) {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			} else {
				send.setType("text/plain");
			}
			Intent chooser = Intent.createChooser(send, title);
			if (!(context instanceof Activity))
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
			if (callback != null)
				callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
		} catch (Exception e) {
			if (callback != null)
				callback.onError(platform, ACTION_SHARE, e);
		}
	}
}
