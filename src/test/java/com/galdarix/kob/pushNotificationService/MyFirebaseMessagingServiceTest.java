/*
 * Sends MyFirebaseMessagingService one data message per push type under Robolectric and checks the
 * notification it posts. Each case row pairs a pushType with the expected channel and title
 * resource ids and an already formatted body. For every case the test checks the channel id, that
 * the channel was registered, the title, the body, and that a tap opens AndroidLauncher. All
 * messages go to one service instance in table order, so each case is read back by its position.
 */
package com.galdarix.kob.pushNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galdarix.kob.AndroidLauncher;
import com.galdarix.kob.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

	@Test
	public void eachPushTypePostsItsNotificationOpeningTheGame() {
		// Robolectric.setupService builds the service and runs its onCreate, so this one instance
		// handles every message below.
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		NotificationManager manager = service.getSystemService(NotificationManager.class);
		// pushType, channel, title, body (as the texts in res read with name=Lab, type=Gold)
		List<Object[]> cases = List.of(
				new Object[]{"AWARDS_RECEIVED", R.string.notification_chanel_generic, R.string.notification_awards_received_tit, service.getString(R.string.notification_awards_received_body, "Gold")},
				new Object[]{"MESSAGE_RECEIVED", R.string.notification_chanel_chat, R.string.notification_message_received_tit, service.getString(R.string.notification_message_received_body, "Lab")},
				new Object[]{"RESEARCH", R.string.notification_chanel_generic, R.string.notification_research_tit, service.getString(R.string.notification_research_body, "Lab")},
				new Object[]{"UPGRADE_ENDS", R.string.notification_chanel_generic, R.string.notification_upgrade_ends_tit, service.getString(R.string.notification_upgrade_ends_body, "Lab")},
				new Object[]{"FACTORY_SALE_OFFER_RECEIVED", R.string.notification_chanel_generic, R.string.notification_factory_sale_offer_received_tit, service.getString(R.string.notification_factory_sale_offer_received_body, "Lab")},
				new Object[]{"FACTORY_SALE_OFFER_PASSED", R.string.notification_chanel_generic, R.string.notification_factory_sale_offer_passed_tit, service.getString(R.string.notification_factory_sale_offer_passed_body, "Lab")},
				new Object[]{"FACTORY_SALE_DEAL_EXPIRED", R.string.notification_chanel_generic, R.string.notification_factory_sale_deal_expired_tit, service.getString(R.string.notification_factory_sale_deal_expired_body, "Lab")},
				new Object[]{"FACTORY_SALE_DEAL_CLOSED_BUYER", R.string.notification_chanel_generic, R.string.notification_factory_sale_deal_closed_buyer_tit, service.getString(R.string.notification_factory_sale_deal_closed_buyer_body, "Lab")},
				new Object[]{"FACTORY_SALE_DEAL_CLOSED_SELLER", R.string.notification_chanel_generic, R.string.notification_factory_sale_deal_closed_seller_tit, service.getString(R.string.notification_factory_sale_deal_closed_seller_body, "Lab")},
				new Object[]{"INACTIVE_PLAYER", R.string.notification_chanel_other, R.string.notification_inactive_player_tit, service.getString(R.string.notification_inactive_1)});

		// The cases must keep this order: the fourth case, UPGRADE_ENDS, is expected under
		// notification id 4.
		for (int i = 0; i < cases.size(); i++) {
			Object[] c = cases.get(i);
			// All fields travel inside the single "data" entry. Every message carries name=Lab and
			// type=Gold, so the awards body is expected with Gold and the others with Lab. The
			// INACTIVE_PLAYER body is expected to be the fixed notification_inactive_1 text, not
			// this message.
			service.onMessageReceived(new RemoteMessage(Map.of("data", "{pushType=" + c[0] + ", name=Lab, type=Gold, message=Come back}")));

			// If nothing was posted under this id, the shadow returns null, and the test then
			// fails with an exception rather than an assertion message.
			Notification posted = shadowOf(manager).getNotification(i + 1); // ids count up from 1
			// c[1] is a resource id boxed as Integer, so it is cast back before being resolved to
			// the channel's name.
			String channel = service.getString((int) c[1]);
			assertEquals(c[0] + " channel", channel, posted.getChannelId());
			// This checks that the service also created the channel, not only that the
			// notification names it.
			assertNotNull(c[0] + " channel created", manager.getNotificationChannel(channel));
			// toString is needed because the extras hold a CharSequence that may be styled, while
			// the expected value is a plain String.
			assertEquals(c[0] + " title", service.getString((int) c[2]), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(c[0] + " body", c[3], posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// The saved intent is the Intent that the tap PendingIntent wraps.
			Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
			assertEquals(c[0] + " tap", AndroidLauncher.class.getName(), tap.getComponent().getClassName());
		}
	}
}
