/*
 * Turns incoming Firebase Cloud Messaging data messages into Android notifications.
 * onMessageReceived passes a non-empty data payload to parseMessage, which splits the data entry
 * into key-value pairs and picks a localized title, body and channel from pushType.
 * sendNotification then builds a launch intent carrying that result as extras and creates the
 * channel where needed. It posts a group summary under a fixed id and the message under a rotating
 * id kept in shared preferences. parseMessage sets the channel fields and sendNotification reads
 * them, so the two must run in that order.
 */
package com.galdarix.kob.pushNotificationService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galdarix.kob.AndroidLauncher;
import com.galdarix.kob.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Fixed id for the group summary, so each new message replaces the one summary instead of
     * adding another. It lies above the 1 to 101 range from getCurrentNotificationId, so no
     * message ever replaces it.
     */
    private final int SUMMARY_ID = 123;
    /**
     * Shared by each message notification and the summary, so the system bundles them into one
     * group.
     */
    private final String GROUP_KEY = "com.galdarix.kob.group_1";
    /**
     * Channel for the next notification; parseMessage overwrites both values on every call.
     */
    private String channel_id = "notification";
    private CharSequence channel_name = "notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Handle FCM messages here.
        Log.d(TAG, "KOB notification : " + remoteMessage.getNotification());
        Log.d(TAG, "KOB notification : " + remoteMessage.getData());

        // A data payload takes precedence: when present, any notification part is ignored, and
        // notification-only messages are just logged.
        if(!remoteMessage.getData().isEmpty()){
            Map<String,String> dataMap = parseMessage(remoteMessage.getData());
            sendNotification(dataMap);
        } else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "KOB notification payload: " + remoteMessage.getNotification());
        } else {
            Log.d(TAG, "KOB notification was not processed");
        }
    }

    private Map<String,String> parseMessage(Map<String, String> message) {
        Map<String, String> dataMap = new HashMap<>();
        // Needs a data entry; without one, get returns null and the chained replace throws
        // NullPointerException. Braces are stripped and the text split on commas, so
        // {pushType=RESEARCH, name=Lab} maps pushType to RESEARCH and name to Lab.
        String[] arrayMessage = message.get("data").replace("{", "").replace("}", "").split(",");
        for (int i = 0; i < arrayMessage.length; i++) {
            String[] couple_el = arrayMessage[i].split("=");
            // Pieces without an equals sign are skipped, a value holding a comma or a second
            // equals sign is cut there, and a repeated key keeps its last value.
            if(couple_el.length>1)dataMap.put(couple_el[0].trim(), couple_el[1].trim());
        }
        String typeNum = dataMap.get("pushType");
        String name = dataMap.get("name");
        // Resets to the generic channel on every call; only MESSAGE_RECEIVED and INACTIVE_PLAYER
        // switch it.
        channel_id = getString(R.string.notification_chanel_generic);
        channel_name =  getString(R.string.notification_chanel_generic);
        // Body kept for a missing, empty or unknown type: pushType FOO gives new on app: FOO, and
        // a missing pushType ends in the word null.
        String messageDescription = "new on app: "+typeNum;
        String title ;

        Log.d(TAG, "KOB notification data typeNum: "+typeNum+"  :--:"+name);

        if(typeNum==null || typeNum.isEmpty()){
            title = "King of business";
        }else{
        switch (typeNum){

            case "AWARDS_RECEIVED":
                String type = dataMap.get("type");
                title = getString(R.string.notification_awards_received_tit);
                if(type != null){
                    // The formatted body is used only when type is present; otherwise the simple
                    // resource is shown.
                    messageDescription = String.format(getString(R.string.notification_awards_received_body), type);
                }else{
                    messageDescription = getString(R.string.notification_awards_received_body_simple);
                }
                break;
            case "MESSAGE_RECEIVED":
                title = getString(R.string.notification_message_received_tit);
                messageDescription = String.format(getString((R.string.notification_message_received_body)), name);
                // Chat messages are posted on the chat channel instead of the generic one.
                channel_id = getString(R.string.notification_chanel_chat);
                channel_name =  getString(R.string.notification_chanel_chat);
                break;
            case "RESEARCH":
                title = getString(R.string.notification_research_tit);
                if(name != null){
                    messageDescription = String.format(getString(R.string.notification_research_body), name);
                }else{
                    messageDescription = getString(R.string.notification_research_body_simple);
                }
                break;
            case "UPGRADE_ENDS":
                title = getString(R.string.notification_upgrade_ends_tit);
                messageDescription = String.format(getString(R.string.notification_upgrade_ends_body), name);
                break;
            case "FACTORY_SALE_OFFER_RECEIVED":
                title = getString(R.string.notification_factory_sale_offer_received_tit);
                messageDescription = String.format(getString(R.string.notification_factory_sale_offer_received_body), name);
                break;
            case "FACTORY_SALE_OFFER_PASSED":
                title = getString(R.string.notification_factory_sale_offer_passed_tit);
                messageDescription = String.format(getString(R.string.notification_factory_sale_offer_passed_body), name);
                break;
            case "FACTORY_SALE_DEAL_EXPIRED":
                title = getString(R.string.notification_factory_sale_deal_expired_tit);
                messageDescription = String.format(getString(R.string.notification_factory_sale_deal_expired_body), name);
                break;
            case "FACTORY_SALE_DEAL_CLOSED_BUYER":
                title = getString(R.string.notification_factory_sale_deal_closed_buyer_tit);
                messageDescription = String.format(getString(R.string.notification_factory_sale_deal_closed_buyer_body), name);
                break;
            case "FACTORY_SALE_DEAL_CLOSED_SELLER":
                title = getString(R.string.notification_factory_sale_deal_closed_seller_tit);
                messageDescription = String.format(getString(R.string.notification_factory_sale_deal_closed_seller_body), name);
                break;

            case "INACTIVE_PLAYER":
                String message2 = dataMap.get("message");
                title = getString(R.string.notification_inactive_player_tit);
                messageDescription =  getString(R.string.notification_inactive_1);
                channel_id = getString(R.string.notification_chanel_other);
                channel_name =  getString(R.string.notification_chanel_other);
                break;
                default:
                    title = "King of business";

            }
        }
        Log.d(TAG, "KOB notification type payload: "+title+ " B:"+messageDescription);
        // Only title and body leave this method, so pushType, name and the other parsed keys never
        // become intent extras.
        Map<String, String> dataMap2 = new HashMap<>();
        dataMap2.put("title", title);
        dataMap2.put("body", messageDescription);
        return dataMap2;
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token){
        //do nothing
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     **/
    private void sendNotification(Map<String, String>  parsedMessage) {

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent;

        // Falls back to a message key when the map has no body.
        String title = parsedMessage.get("title");
        String body= parsedMessage.get("body");
        if(body==null) body = parsedMessage.get("message");
        String screen = parsedMessage.get("uri");

        if (title != null) Log.d(TAG, "title: " + title);
        else title  = "King of Business";

        if (body != null) Log.d(TAG, "body: " + body);
        else body  = "";


        // A uri entry opens that address through ACTION_VIEW; otherwise the app's launcher
        // activity is opened.
        if(screen!=null) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(screen));

        else intent = new Intent(getApplicationContext(), AndroidLauncher.class);

        // With CLEAR_TOP and SINGLE_TOP, an existing launcher activity in the task is brought
        // forward and receives the intent instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // put data in  intent
        Bundle extras = new Bundle();
        // Every map entry becomes a string extra that the opened activity can read.
        for (String key : parsedMessage.keySet()) {
            extras.putString(key, parsedMessage.get(key));
        }
        intent.putExtras(extras);

        // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting the
        // extras of an earlier matching pending intent. The cast keeps only the low 32 bits of the
        // millisecond clock.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older devices get the update flag alone.
        if (Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Uses the channel chosen by parseMessage; on Android 8 and later that channel must exist
        // before posting, which the channel block below ensures.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channel_id);
        notificationBuilder
                .setSmallIcon(R.drawable.icon_notification)
                .setAutoCancel(true)                                   //Dismiss from the notif. area when clicked
                .setContentTitle(title)                              //Set the title
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentText(body)                                //Message  notification
                .setSound(defaultSoundUri)                          //Sound of the notification
                .setColor(getResources().getColor(R.color.notifica_bg)) //background color on big notification icon
                .setGroup(GROUP_KEY)
                .setContentIntent(pendingIntent);                   //the pending intent to launch when the notification is clicked

        //add summary notification
        Notification summaryNotification = new NotificationCompat.Builder(this, channel_id)
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentText("Some new messages")
                .setSmallIcon(R.drawable.icon_notification)
                .setStyle(new NotificationCompat.InboxStyle()
                        .setBigContentTitle("new messages"))
                .setGroup(GROUP_KEY)
                .setGroupSummary(true)
                .build();

        // When an image address is present and the download succeeds, BigPictureStyle replaces the
        // BigTextStyle set above, since a builder keeps only its last style.
        String imageUrl = parsedMessage.get("media-attachment-url");
        if (imageUrl != null) {
            // Downloads on the calling thread, so the notification waits until the download ends
            // or fails.
            Bitmap bitmap = getBitmapFromURL(imageUrl);
            if (bitmap != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }
        }


        //Set the Notification Channel for the Notification Manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every message.
            NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);

        }

        //Send the notification
        if (notificationManager != null) {
            notificationManager.notify(SUMMARY_ID, summaryNotification);
            notificationManager.notify(getCurrentNotificationId(), notificationBuilder.build());
        }

    }

    /**
     * Returns null when connecting or reading throws IOException. BitmapFactory also returns null
     * for data it cannot decode, and the caller treats both cases alike.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch ( IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Hands out ids in a cycle: a stored 0 gives 1 and a stored 100 gives 101, while a stored 101
     * is reset and gives 1 again. So at most 101 message notifications stay separate before an old
     * one is replaced.
     */
    private int getCurrentNotificationId() {
        int currentId = 0;
        SharedPreferences settings = getSharedPreferences("MyFirebaseMessagingService", Context.MODE_PRIVATE);
        currentId = settings.getInt("com.adobe.a2048.v2.notificationNumber", currentId);
        if (currentId > 100) {
            currentId = 0;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("com.adobe.a2048.v2.notificationNumber", ++currentId);
        // apply writes to disk in the background, but the next read already sees the new value.
        editor.apply();

        return currentId;
    }
}
