/*
 * Builds AndroidLauncher under Robolectric and checks what it does on the Android side: the data
 * bundle handed to Main, lifecycle logging, Google sign-in, rewarded ads, messaging tokens,
 * analytics, mail, permissions, system bars, visible-size changes, server-sent events and billing.
 * Results are observed in three ways: through static counters, flags and lists on the ad, sign-in,
 * auth, analytics, crashlytics and messaging classes; through Robolectric shadows of the activity
 * and system services; and through a Recorder whose callbacks append short strings in call order.
 * Static state carries from one test to the next, so @Before and @After reset it.
 */
package com.galdarix.kob;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.galdarix.kob.assetManager.FirebaseErrors;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InterfaceNativeToMain_Firebase;
import com.galdarix.kob.interfacesScambioDati.Interface_Firebase_NativeToGdx;
import com.galdarix.kob.interfacesScambioDati.SSE.OnGenericSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.interfacesScambioDati.android.VisibleViewSizeChangeListener;
import com.galdarix.kob.robo.FramePump;
import com.galdarix.kob.robo.Robo;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.service.purchase.MyPurchaseObserver;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** AndroidLauncher's native jobs, run as Robolectric builds the activity, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	/**
	 * One Recorder per test instance; each test passes it as whichever callback interface the call
	 * needs.
	 */
	private final Recorder rec = new Recorder();

	/**
	 * Each test starts with ads loading and showing, counters at zero, no auth failure or current
	 * user, and empty analytics and log lists.
	 */
	@Before
	public void resetStandIns() {
		RewardedAd.failToLoad = false;
		RewardedAd.failToShow = false;
		RewardedAd.loadCount = 0;
		RewardedAd.showCount = 0;
		GoogleSignInClient.signOutCount = 0;
		FirebaseAuth.getInstance().failure = null;
		FirebaseAuth.getInstance().currentUser = null;
		FirebaseAnalytics.getInstance(null).events.clear();
		FirebaseAnalytics.getInstance(null).userProperties.clear();
		FirebaseCrashlytics.getInstance().logs.clear();
	}

	@After
	public void clearSettings() {
		// Cleared after each test so a leftover account or token failure cannot reach the next
		// one.
		System.clearProperty(GoogleSignIn.ACCOUNT_PROPERTY);
		FirebaseMessaging.tokenFailure = null;
	}

	@Test
	public void lifecycleFillsTheBundleAndReachesMain() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The ANDROID_ID and the installed Google Play services package feed the bundle's phone id
		// and play-services version, which are read back below as phone-7 and the text 242.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-7");
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.setLongVersionCode(242L);
		shadowOf(ctx.getPackageManager()).installPackage(gms);
		NotificationManager notifications = ctx.getSystemService(NotificationManager.class);
		// A notification posted before launch; the zero count checked below shows that setup
		// removes existing notifications.
		notifications.notify(1, new Notification.Builder(ctx, "old").setSmallIcon(R.drawable.icon_notification).build());

		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		AndroidLauncher a = controller.get();
		ApplicationBundle bundle = ((Main) a.getApplicationListener()).dataFromNative;
		assertEquals(List.of(10038, "1.0.38", "phone-7", Build.MANUFACTURER, Build.MODEL, 35, "242"),
				List.of(bundle.getVersionCode(), bundle.getVersionName(), bundle.getPhoneId(), bundle.getManufactor(),
						bundle.getModel(), bundle.getSdk(), bundle.getVersionPlayService()));
		// Startup loads one rewarded ad and logs one app_open event.
		assertEquals(1, RewardedAd.loadCount);
		assertEquals(List.of("app_open{APP_OPEN_ANDROID=APP_OPEN_ANDROID}"), events());
		assertEquals(0, shadowOf(notifications).size());

		a.startConnectWithGoogle(rec); // gives the launcher a Google client to sign out
		try (FramePump pump = new FramePump(a)) {
			// Pause, stop and destroy run inside the FramePump's try block, which closes it after
			// destroy.
			controller.pause().stop().destroy();
		}
		// Crashlytics gets resume, stop and destroy in that order, with no pause entry.
		assertEquals(List.of(" AndroidLifeCycle: onResume", " AndroidLifeCycle: onStop", " AndroidLifeCycle: onDestroy"),
				FirebaseCrashlytics.getInstance().logs);
		List<String> mainLog = ShadowLog.getLogsForTag("Main").stream().map(l -> l.msg).collect(Collectors.toList());
		// containsAll lets Main log other lines as well; only these two must appear.
		assertTrue(mainLog.toString(), mainLog.containsAll(List.of("android On resume", "android On stop")));
		// Tearing the activity down signs the Google client out exactly once.
		assertEquals(1, GoogleSignInClient.signOutCount);
	}

	@Test
	public void googleSignInSignsInANewUserOrLinksTheCurrentOne() {
		AndroidLauncher a = launch();
		FirebaseAuth auth = FirebaseAuth.getInstance();
		signInWithGoogle(a, "ann@example.com");
		auth.signOut();
		// A credential sign-in after signOut creates a current user, and the second Google sign-in
		// must keep its uid, so that account is linked to it rather than replacing it.
		String anonymousUid = auth.signInWithCredential(GoogleAuthProvider.getCredential(null, null)).getResult().getUser().getUid();
		signInWithGoogle(a, "bob@example.com");

		assertEquals(List.of("signedIn ann@example.com", "signedIn bob@example.com"), rec.calls);
		assertEquals(anonymousUid, auth.getCurrentUser().getUid());
		// Successful sign-ins never sign Google out.
		assertEquals(0, GoogleSignInClient.signOutCount);
	}

	@Test
	public void googleSignInFailuresReportTheErrorAndSignGoogleOut() {
		AndroidLauncher a = launch();
		signInWithGoogle(a, null); // the player closes the picker
		// The credential sign-in creates a current user, and the collision failure makes the next
		// Google sign-in fail with a credential-in-use error.
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(null, null));
		FirebaseAuth.getInstance().failure = new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", "in use");
		signInWithGoogle(a, "ann@example.com");

		// A cancelled picker maps to GENERIC and the collision to CREDENTIALS_ALREADY_ASSOCIATED;
		// each failure signs Google out, hence the count of 2.
		assertEquals(List.of("error GENERIC", "error CREDENTIALS_ALREADY_ASSOCIATED"), rec.calls);
		assertEquals(2, GoogleSignInClient.signOutCount);
	}

	@Test
	public void aShownAdRewardsAndLoadsTheNext() {
		AndroidLauncher a = launch();
		a.showAds(rec);
		// onAdvertisingStarted arrives at once, while the reward waits until the main looper runs
		// its posted work.
		assertEquals(List.of("adStarted"), rec.calls);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("adStarted", "reward"), rec.calls);
		assertEquals(1, RewardedAd.showCount);
		// Two loads: the one at startup and the next one after the ad was shown.
		assertEquals(2, RewardedAd.loadCount);
	}

	@Test
	public void noAdOrAFailedShowAlertsThePlayerAndLoadsAgain() throws Exception {
		// The startup load fails, and later loads may succeed.
		RewardedAd.failToLoad = true;
		AndroidLauncher a = launch();
		RewardedAd.failToLoad = false;
		Main main = Robo.startGame(a);
		a.showAds(rec); // nothing loaded yet: Main waits, a load starts
		shadowOf(Looper.getMainLooper()).idle();
		// An ad is now loaded, but showing it fails.
		RewardedAd.failToShow = true;
		a.showAds(rec);
		shadowOf(Looper.getMainLooper()).idle();

		// Only one show began; there are three loads in all, the four screen-view events, and two
		// AlertDialogs on Main's alert stage.
		assertEquals(List.of("adStarted"), rec.calls);
		assertEquals(3, RewardedAd.loadCount);
		List<String> events = events();
		assertTrue(events.toString(), Stream.of("SCREEN_DIALOG_GENERIC", "ADVERTISING_WAITING", "SCREEN_DIALOG_CONNECTION", "ADVERTISING_ERROR")
				.allMatch(m -> events.contains("screen_view{" + m + "=" + m + "}")));
		assertEquals(2, StreamSupport.stream(main.stageAlerts.getActors().spliterator(), false).filter(AlertDialog.class::isInstance).count());
	}

	@Test
	public void firebaseTokenReachesTheCallbackOnlyOnSuccess() {
		AndroidLauncher a = launch();
		a.getFirebaseToken(rec);
		FirebaseMessaging.tokenFailure = new Exception("offline");
		// A failing token task leaves rec untouched, so only the first token reaches it.
		a.getFirebaseToken(rec);

		assertEquals(List.of("token " + FirebaseMessaging.token), rec.calls);
	}

	@Test
	public void analyticsAndCrashlyticsGetTheValuesGiven() {
		AndroidLauncher a = launch();
		a.sendToAnaLytics("level_up", "LEVEL_5");
		// A Map sends each entry as an event parameter, while a single String is sent as both key
		// and value.
		a.sendToAnaLytics("purchase", new HashMap<>(Map.of("sku", "gold", "qty", "2")));
		a.initAnalytics(7, "bob");
		a.sendLogToCrashlytics("boom");

		List<String> events = events();
		// events() sorts parameters by key, so qty comes before sku whatever order the map had.
		assertEquals(List.of("level_up{LEVEL_5=LEVEL_5}", "purchase{qty=2, sku=gold}"), events.subList(events.size() - 2, events.size()));
		Map<String, String> user = FirebaseAnalytics.getInstance(null).userProperties;
		// Besides the id and the name, initAnalytics also sets the memory properties; the id
		// arrives as the text 7 in both analytics and Crashlytics.
		assertEquals(List.of("idUser", "name", "maxMemory", "usedMemory"), new ArrayList<>(user.keySet()));
		assertEquals(List.of("7", "bob"), List.of(user.get("idUser"), user.get("name")));
		assertEquals("7", FirebaseCrashlytics.getInstance().userId);
		// Crashlytics entries carry a leading space, as the lifecycle lines do.
		assertTrue(FirebaseCrashlytics.getInstance().logs.contains(" boom"));
	}

	@Test
	public void navToEmailComposeOpensAChooserForMail() {
		AndroidLauncher a = launch();
		a.navToEmailCompose("help@example.com", "Bug", "body");

		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Bug", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[]{"help@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The ACTION_SENDTO mailto selector narrows the chooser to mail apps, while the SEND
		// intent carries the subject, text and recipient.
		assertEquals(Intent.ACTION_SENDTO, send.getSelector().getAction());
		assertEquals("mailto:help@example.com", send.getSelector().getDataString());
	}

	@Test
	public void notificationPermissionIsAskedAndItsAnswerLogged() {
		AndroidLauncher a = launch();
		a.askNotificationPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		// The answers below must carry request code 213.
		assertEquals(213, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

		a.onRequestPermissionsResult(213, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		a.onRequestPermissionsResult(213, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		// Index 0 holds the app_open from launch, so the two permission answers sit at 1 and 2.
		assertEquals(List.of("select_item{APP_NOTIFICATION_ON=APP_NOTIFICATION_ON}", "select_item{APP_NOTIFICATION_OFF=APP_NOTIFICATION_OFF}"),
				events().subList(1, 3));
	}

	@Test
	public void controlBarIsShownAndHiddenOnceTheLauncherStarted() throws Exception {
		AndroidLauncher a = launch();
		WindowInsetsController insets = a.getWindow().getInsetsController();
		// Set at launch: hidden bars appear briefly when the user swipes.
		assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());
		a.showControlBar();
		// Each call sets or clears only the navigation-bar bit of the requested visible types.
		assertEquals(WindowInsets.Type.navigationBars(), insets.getRequestedVisibleTypes() & WindowInsets.Type.navigationBars());
		a.hideControlBar();
		assertEquals(0, insets.getRequestedVisibleTypes() & WindowInsets.Type.navigationBars());
	}

	@Test
	public void aVisibleFrameChangeReachesTheViewMainGot() {
		AndroidLauncher a = launch();
		((Main) a.getApplicationListener()).view.setListener(rec);
		RuntimeEnvironment.setQualifiers("w400dp-h300dp"); // e.g. the soft keyboard takes part of the screen
		// Resizing the window and running the looper lets the launcher measure the new visible
		// frame and pass it to the listener on Main's view.
		Shadow.<ShadowViewRootImpl>extract(a.getWindow().getDecorView().getViewRootImpl()).callDispatchResized();
		shadowOf(Looper.getMainLooper()).idle();

		Rect frame = new Rect();
		a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The recorded size is the visible display frame in whole pixels, cast from floats by the
		// Recorder.
		assertEquals(List.of("size " + frame.width() + "x" + frame.height()), rec.calls);
	}

	@Test
	public void initSseConnectsAndHandsTheMessageToTheModel() throws Exception {
		AndroidLauncher a = launch();
		List<String> queries = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sse", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				// Sends one event of type 3 with a JSON body, then the stream closes.
				out.write("event: 3\ndata: {\"idUser\":5}\n\n".getBytes(UTF_8));
			}
		});
		server.start();
		SSEMessageListenerModel.getInstance().setListener(rec);
		try {
			a.initSSE(5, "http://127.0.0.1:" + server.getAddress().getPort() + "/sse", 2);
			// Up to 500 waits of 10 ms, about 5 seconds, calling Robo.runPosted each time until
			// the message is recorded.
			for (int i = 0; i < 500 && rec.calls.isEmpty(); i++) {
				Thread.sleep(10);
				Robo.runPosted(a);
			}
		} finally {
			// Runs even when the wait fails, so the listener and the server do not outlive the
			// test.
			SSEMessageListenerModel.getInstance().removeListener(rec);
			server.stop(0);
		}
		// initSSE sends the user id and the server id as query parameters: 5 and 2 become
		// idUser=5&idServer=2.
		assertEquals(List.of("idUser=5&idServer=2"), queries);
		assertEquals(List.of("sse 3 {\"idUser\":5}"), rec.calls);
	}

	@Test
	public void billingInstallsReadyAndAPurchaseIsNotPaid() throws Exception {
		Main main = (Main) launch().getApplicationListener();
		PurchaseManagerGoogleBilling billing = (PurchaseManagerGoogleBilling) Robo.get(main, "purchaseManager");
		// Robo.get and Robo.call reach Main's purchaseManager field and configPurchase method by
		// name.
		Robo.call(main, "configPurchase"); // as navigateTo(WORLD3d) does
		assertTrue(((MyPurchaseObserver) Robo.get(main, "purchaseObserver")).isReady());

		main.purchase("gold_pack");
		// The requested product id reaches billing unchanged.
		assertEquals(List.of("gold_pack"), billing.purchaseRequests);
		assertEquals(1, LocalGameData.getPendingPurchase().size()); // unpaid: the payment stays pending, nothing bought
	}

	private static AndroidLauncher launch() {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	/** Starts the Google sign-in and answers it as the picker would: with the account, or cancelled when null. */
	private void signInWithGoogle(AndroidLauncher a, String account) {
		// The property chooses the account the sign-in returns, and clearing it makes the picker
		// return none.
		if (account != null) System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, account);
		else System.clearProperty(GoogleSignIn.ACCOUNT_PROPERTY);
		a.startConnectWithGoogle(rec);
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(212, request.requestCode);
		// 212 is the sign-in request code; an accepted pick returns the request intent as data,
		// and a cancel returns null.
		shadowOf(a).receiveResult(request.intent, account != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				account != null ? request.intent : null);
	}

	/** Each logged event as name{key=value, ...}. */
	private static List<String> events() {
		return FirebaseAnalytics.getInstance(null).events.stream().map(e -> {
			// A TreeMap orders the parameters by key, so the text does not depend on bundle order.
			Map<String, String> params = new TreeMap<>();
			for (String key : e.params.keySet()) params.put(key, e.params.getString(key));
			return e.name + params;
		}).collect(Collectors.toList());
	}

	private static class Recorder implements Interface_Firebase_NativeToGdx, InterfaceNativeToMain_Firebase,
			Main.InterfaceComunicationWhithPlatformCode, OnGenericSSEListener, VisibleViewSizeChangeListener {
		/**
		 * Tests compare this list in a single assertEquals, so both the order and the count of
		 * callbacks matter.
		 */
		final List<String> calls = new CopyOnWriteArrayList<>();

		@Override
		public void onFirebaseSignInSuccess(String email) {
			calls.add("signedIn " + email);
		}

		@Override
		public void onFirebaseSignInError(FirebaseErrors error) {
			calls.add("error " + error);
		}

		@Override
		public void onGetFirebaseToken(String token) {
			calls.add("token " + token);
		}

		@Override
		public void onAdvertisingStarted() {
			calls.add("adStarted");
		}

		@Override
		public void onUserEarnedReward() {
			calls.add("reward");
		}

		@Override
		public void onGetNewGenericSSEMessage(int type, String data) {
			calls.add("sse " + type + " " + data);
		}

		/**
		 * SSE errors leave no entry in calls.
		 */
		@Override
		public void onGetErrorSSE(Throwable e) {
		}

		@Override
		public void onSizeChange(float w, float h) {
			// Sizes are cast to int so they match Rect's integer width and height.
			calls.add("size " + (int) w + "x" + (int) h);
		}
	}
}
