// Stand-in for androidx.core's NotificationCompat (not served here): Builder and the three styles hand on to android.app.Notification.Builder and its styles.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context, String channelId) {
			// This stub always uses the channel constructor, so it needs API 26 or newer, whereas
			// androidx falls back to the constructor without a channel on older releases.
			builder = new Notification.Builder(context, channelId);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/**
		 * A null style throws NullPointerException in this stub, whereas androidx's Builder
		 * accepts null.
		 */
		public Builder setStyle(Style style) {
			builder.setStyle(style.style);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setSound(Uri sound) {
			builder.setSound(sound);
			return this;
		}

		public Builder setColor(int argb) {
			builder.setColor(argb);
			return this;
		}

		public Builder setGroup(String groupKey) {
			builder.setGroup(groupKey);
			return this;
		}

		public Builder setGroupSummary(boolean isGroupSummary) {
			builder.setGroupSummary(isGroupSummary);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}

	public abstract static class Style {
		final Notification.Style style;

		Style(Notification.Style style) {
			this.style = style;
		}
	}

	public static class BigTextStyle extends Style {
		public BigTextStyle() {
			super(new Notification.BigTextStyle());
		}

		public BigTextStyle bigText(CharSequence text) {
			((Notification.BigTextStyle) style).bigText(text);
			return this;
		}
	}

	public static class InboxStyle extends Style {
		public InboxStyle() {
			super(new Notification.InboxStyle());
		}

		public InboxStyle setBigContentTitle(CharSequence title) {
			((Notification.InboxStyle) style).setBigContentTitle(title);
			return this;
		}
	}

	public static class BigPictureStyle extends Style {
		public BigPictureStyle() {
			super(new Notification.BigPictureStyle());
		}

		public BigPictureStyle bigPicture(Bitmap bitmap) {
			((Notification.BigPictureStyle) style).bigPicture(bitmap);
			return this;
		}
	}
}
