// Stand-in for Twitter Kit's TweetComposer: show() offers the text and image through the system chooser to the apps that take a plain share intent.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

	public static class Builder {
		private final Context context;
		private String text;
		private Uri image;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder image(Uri image) {
			this.image = image;
			return this;
		}

		/**
		 * Twitter Kit opens the Twitter app or web composer; here the system chooser always opens.
		 */
		public void show() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra(Intent.EXTRA_STREAM, image);
			context.startActivity(Intent.createChooser(intent, "Share on Twitter"));
		}
	}
}
