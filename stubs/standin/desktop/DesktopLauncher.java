/*
 * Stand-in for the phone: opens the project's Main in an LWJGL3 window, with an ApplicationBundle
 * filled the way AndroidLauncher fills it and a plain InterfaceMainToNative standing in for the
 * phone's native side. Unless the setting kob.server points elsewhere, it first starts the
 * game-server stand-in on this machine.
 */
package standin.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.galdarix.kob.AndroidVisibleView;
import com.galdarix.kob.ApplicationBundle;
import com.galdarix.kob.Main;
import com.galdarix.kob.ServerSendEvent.ServerSendEventOkHttp;
import com.galdarix.kob.assetManager.FirebaseErrors;
import com.galdarix.kob.interfacesScambioDati.InterfaceMainToNative;
import com.galdarix.kob.interfacesScambioDati.InterfaceNativeToMain_Firebase;
import com.galdarix.kob.interfacesScambioDati.Interface_Firebase_NativeToGdx;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GameServerStandIn;

public class DesktopLauncher implements InterfaceMainToNative {
	public static final int WIDTH = 1600, HEIGHT = 900;

	/** What the game asked of the native side, one line a call, for a run or a test to check. */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	public ServerSendEventOkHttp sseConnection;
	public Main game;
	/** The launcher of the running game, which PhoneNet logs opened addresses to. */
	private static DesktopLauncher current;

	public Main createGame() {
		ApplicationBundle bundle = new ApplicationBundle();
		bundle.setVisibleView(new AndroidVisibleView(WIDTH, HEIGHT));
		bundle.setVersionCode(10038);
		bundle.setVersionName("1.0.38");
		bundle.setPhoneId("desktop-" + System.getProperty("user.name"));
		bundle.setManufactor("desktop");
		bundle.setModel(System.getProperty("os.name"));
		bundle.setDebugMode(false);
		bundle.setSdk(35);
		bundle.setVersionPlayService("not available");
		game = new Main(this, bundle);
		current = this;
		game.setPurchaseManager(new PurchaseManagerGoogleBilling(null));
		return game;
	}

	public static Lwjgl3ApplicationConfiguration windowConfiguration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("kob");
		config.setWindowedMode(WIDTH, HEIGHT);
		config.setPreferencesConfig("prefs/", Files.FileType.Local);
		config.disableAudio(Boolean.getBoolean("kob.noAudio"));
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void created(Lwjgl3Window window) {
				Gdx.net = new PhoneNet(config);
			}
		});
		return config;
	}

	public static void main(String[] args) {
		if (System.getProperty("kob.server") == null && System.getenv("KOB_SERVER") == null) {
			GameServerStandIn.main(new String[0]);
		}
		new Lwjgl3Application(new DesktopLauncher().createGame(), windowConfiguration());
		System.exit(0);
	}

	/** A phone's HTTP stack sends a URL with spaces or accents in its query percent-encoded; Java's sends it raw. */
	static class PhoneNet extends Lwjgl3Net {
		PhoneNet(Lwjgl3ApplicationConfiguration config) {
			super(config);
		}

		@Override
		public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
			try {
				URL url = new URL(request.getUrl());
				request.setUrl(new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null).toASCIIString());
			} catch (Exception e) {
				// left as it is: the request fails as it would have
			}
			super.sendHttpRequest(request, listener);
		}

		/** A phone opens the address in its browser; here it is only logged (in calls), so no run opens a browser. */
		@Override
		public boolean openURI(String URI) {
			if (current != null) current.log("openURI " + URI);
			return true;
		}
	}

	private void log(String line) {
		calls.add(line);
		if (Gdx.app != null) Gdx.app.log("Native", line);
	}

	@Override
	public void initSSE(int idUser, String endpointSse, int idServer) {
		log("initSSE " + idUser + " " + endpointSse + " " + idServer);
		sseConnection = new ServerSendEventOkHttp(idUser, endpointSse, idServer);
	}

	@Override
	public void reconnectSSE() {
	}

	@Override
	public void getFirebaseToken(InterfaceNativeToMain_Firebase callBack) {
		log("getFirebaseToken");
		if (callBack != null) callBack.onGetFirebaseToken("desktop-fcm-token");
	}

	@Override
	public void startConnectWithGoogle(Interface_Firebase_NativeToGdx listener) {
		String account = System.getProperty("kob.google.account");
		log("startConnectWithGoogle " + account);
		if (account == null || account.isEmpty()) listener.onFirebaseSignInError(FirebaseErrors.GENERIC);
		else listener.onFirebaseSignInSuccess(account);
	}

	@Override
	public void sendToAnaLytics(String nameEvent, String msg) {
		log("analytics " + nameEvent + " " + msg);
	}

	@Override
	public void sendToAnaLytics(String nameEvent, HashMap<String, String> params) {
		log("analytics " + nameEvent + " " + params);
	}

	@Override
	public void initAnalytics(Integer userId, String nameUser) {
		log("initAnalytics " + userId + " " + nameUser);
	}

	@Override
	public void sendLogToCrashlytics(String msg) {
		log("crashlytics " + msg);
	}

	@Override
	public void askNotificationPermission() {
		log("askNotificationPermission");
	}

	@Override
	public void showControlBar() {
		log("showControlBar");
	}

	@Override
	public void hideControlBar() {
		log("hideControlBar");
	}

	@Override
	public void navToEmailCompose(String email, String subject, String body) {
		log("email " + email + " " + subject);
	}

	@Override
	public void showAds(Main.InterfaceComunicationWhithPlatformCode callBackFunction) {
		log("showAds");
		callBackFunction.onAdvertisingStarted();
		callBackFunction.onUserEarnedReward();
	}
}
