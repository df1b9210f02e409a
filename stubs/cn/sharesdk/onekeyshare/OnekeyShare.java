// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the outside SDK is not available): show()
// hands the title, text and link to Android's own share sheet (ACTION_SEND in a chooser) and reports the
// share to the callback: onComplete once the sheet is open, onError when it cannot be opened.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title, titleUrl, text, url, comment, site, siteUrl, platform;
	private PlatformActionListener callback;

	/** Sign-in is never used here: the share sheet posts through the target app. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Only text is shared: a local picture file cannot be handed to another app without a provider. */
	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** False lets the user edit before sending: the share sheet's target app always does. */
	public void setSilent(boolean silent) {
	}

	/** The target's name; it heads the share sheet. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		// OnekeyShare hands the title, link and comment to each platform separately; here
		// everything is folded into one plain text instead. For text "Hi" and a url, the body is
		// "Hi", a newline and the url, with any comment on a further line.
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		String link = url != null ? url : titleUrl != null ? titleUrl : siteUrl;
		if (link != null && body.indexOf(link) < 0)
			body.append(body.length() > 0 ? "\n" : "").append(link);
		if (comment != null && comment.length() > 0)
			body.append("\n").append(comment);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title != null ? title : site);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		send.setType("text/plain");
		Intent chooser = Intent.createChooser(send, platform != null ? platform : title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Platform target = new Platform(platform != null ? platform : "Android");
		try {
			context.startActivity(chooser);
		} catch (RuntimeException e) {
			if (callback != null)
				callback.onError(target, Platform.ACTION_SHARE, e);
			return;
		}
		if (callback != null)
			callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
	}
}
