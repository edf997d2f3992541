/*
 * Hosts the libGDX game `Main` inside an Android activity and implements `InterfaceMainToNative`,
 * so the game can reach platform services: rewarded ads, Google and Firebase sign-in, analytics
 * and crash logs, the FCM token, the notification permission, the system bars and email.
 * `onCreate` collects device data into an `ApplicationBundle`, creates `Main`, and places the game
 * view with an `AdView` in the top-right corner. It also starts preloading a rewarded ad. Sign-in
 * runs `startConnectWithGoogle` → `onActivityResult` → `onGoogleLogged` → link or sign-in →
 * `onFirebaseUserGetted` or `onFirebaseError`, and reports through the `firebaseCallBack` stored
 * by the first step. A layout listener tracks the visible window size and forwards changes to
 * `AndroidVisibleView`.
 */
package com.galdarix.kob;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galdarix.kob.ServerSendEvent.ServerSendEventOkHttp;
import com.galdarix.kob.assetManager.FirebaseErrors;
import com.galdarix.kob.interfacesScambioDati.InterfaceMainToNative;
import com.galdarix.kob.interfacesScambioDati.InterfaceNativeToMain_Firebase;
import com.galdarix.kob.interfacesScambioDati.Interface_Firebase_NativeToGdx;

import java.util.HashMap;
import java.util.Map;

public class AndroidLauncher extends AndroidApplication implements InterfaceMainToNative {

	/**
	 * Request code for the notification permission, kept different from `REQ_SIGN` (212) so each
	 * result callback recognises only its own request.
	 */
	private static final int REQ_PERMISSION_CODE = 213;
	private static final String APP_NOTIFICATION_ON = "APP_NOTIFICATION_ON";
	private static final String APP_NOTIFICATION_OFF = "APP_NOTIFICATION_OFF";
	private static final String APP_OPEN_ANDROID = "APP_OPEN_ANDROID";
	/**
	 * `rootView`, `androidView`, `width` and `height` are set by `prepareForTextField`; `width`
	 * and `height` hold the last visible-frame size seen, so the layout listener can detect
	 * changes.
	 */
	private View rootView;
	private AndroidVisibleView androidView;
	private int height,width;
	private FirebaseAnalytics firebaseAnalytics;
	private FirebaseCrashlytics firebaseCrashlytics;
	//--------------------------------
	private SignInClient oneTapClient;
	private GoogleSignInClient mGoogleSignInClient;
	private static final int REQ_SIGN = 212;

	private static final String DEFAULT_WEB_CLIENT_ID="YOUR_WEB_CLIENT_ID" +
			".apps.googleusercontent.com";

	private FirebaseAuth mAuth;
	/**
	 * Stored by `startConnectWithGoogle` and read by `onFirebaseError` and `onFirebaseUserGetted`,
	 * so it must be set before any sign-in result arrives.
	 */
	private Interface_Firebase_NativeToGdx firebaseCallBack;
	/**
	 * Holds a loaded rewarded ad ready to show; it is null while none is loaded and is cleared
	 * after each dismissal or show failure, so an ad is shown at most once.
	 */
	private RewardedAd mRewardedAd;
	private final String TAG_LOG = "AndroidLauncher";
	private Main myGame;
	protected AdView adView;
	private ServerSendEventOkHttp sseConnection;
	/**
	 * Stays null below API 29, because `setImmersiveMode` returns before assigning it there;
	 * `hideControlBar` and `showControlBar` then do nothing.
	 */
	private WindowInsetsControllerCompat windowInsetsController;


	@Override
	protected void onCreate (Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		// Must be assigned before the next call, because `sendToAnaLytics` silently drops events
		// while `firebaseAnalytics` is null.
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sendToAnaLytics("app_open" , APP_OPEN_ANDROID);
		AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
		configuration.useAccelerometer = false; //todo togliere accelerometro
		configuration.useCompass = false;

        // Uses the same cutoff as `setImmersiveMode` (API 29 and up), so immersive configuration
        // and the insets controller are enabled together.
        if (Build.VERSION.SDK_INT > 28) {
            // Hide navigation/status bars for app
            configuration.useImmersiveMode = true;

        } else {
            configuration.useImmersiveMode = false;

        }
        try {//todo forse inutile?
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", e);
        }

        String playServiceVersion;


        // Reads the installed Play services version code for diagnostics; if the package is
        // missing or the lookup throws, the bundle carries "not available" instead.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.google.android.gms",0);
            playServiceVersion = String.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo));
        } catch (Exception e) {
            e.printStackTrace();
            playServiceVersion = "not available";
        }


        // Must run before the bundle is filled, because it creates the `androidView` passed to
        // `setVisibleView`; otherwise the game would receive null.
        prepareForTextField();

		//---------------------------------

		ApplicationBundle mApplicationBundle = new ApplicationBundle();
		mApplicationBundle.setVisibleView(androidView);
		mApplicationBundle.setVersionCode(10038);//todo leggere da build.gradle
		mApplicationBundle.setVersionName("1.0.38");
		mApplicationBundle.setPhoneId(getPhoneId());
		mApplicationBundle.setManufactor(Build.MANUFACTURER);
		mApplicationBundle.setModel(Build.MODEL);
		mApplicationBundle.setDebugMode(false);
		mApplicationBundle.setSdk(Build.VERSION.SDK_INT);
		mApplicationBundle.setVersionPlayService(playServiceVersion);

		myGame = new Main(this,mApplicationBundle);
		// `initializeForView` sets up the libGDX backend, which the `Gdx.app.log` calls below
		// depend on.
		View gameView = initializeForView(myGame, configuration);
		myGame.setPurchaseManager(new PurchaseManagerGoogleBilling(this));

		Gdx.app.log("INFO DEVICE ", "model: " + Build.MANUFACTURER+" "+ Build.MODEL);
		Gdx.app.log("INFO DEVICE ", "versionPlayService: " + playServiceVersion);

		//ADS.........................
		adView = new AdView(this);
		// Starts loading a rewarded ad right away, so one may already be ready when the game first
		// calls `showAds`.
		prepareNextAds();


//-------------Parametri Layout----------------
		RelativeLayout myLayout = new RelativeLayout(this);
		myLayout.setContentDescription("gameView");
		myLayout.addView(gameView);

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The ad view is layered over the game view in the same `RelativeLayout`, aligned to the
		// top-right corner.
		myLayout.addView(adView,adParams);

		setContentView(myLayout);
		// Called after `setContentView` so the decor view used for the insets controller belongs
		// to the final layout.
		setImmersiveMode();



		firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        getMaxTextureSize();

		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted each time the activity is created.
        mNotificationManager.cancelAll();
	}

    private void setImmersiveMode(){
		Log.d(TAG_LOG, "setImmersiveMode ");
			if(Build.VERSION.SDK_INT < 29 ){
				return;
			}

            useImmersiveMode(true);

            // Hides both status and navigation bars; with `BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE`
            // a swipe shows them only temporarily.
            windowInsetsController =
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            if(windowInsetsController == null) return;

            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat
                    .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);


	}

	private void enableStrictMode() {
		Log.i("MAIN_LANCER ", "is NOT DEBUG MODE");
	}


	private void prepareNextAds() {
		// Use an activity context to get the rewarded video instance.

		AdRequest adRequest =  new AdRequest.Builder().build();

		// Loading is asynchronous: `mRewardedAd` stays unchanged until a callback fires, then
		// becomes the new ad or null on failure.
		RewardedAd.load(this, getAdId_REWARDS_DEBUG(),
				adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {

						// Handle the error.
						Log.w(TAG_LOG,"ad fail:" +loadAdError.toString());
						mRewardedAd = null;
					}

					@Override
					public void onAdLoaded(RewardedAd rewardedAd) {
						mRewardedAd = rewardedAd;
						Log.d(TAG_LOG, "Ad was loaded.");
						// Attaches the full-screen callbacks only once an ad exists, because they
						// are registered on that ad instance.
						onLoadedRewardAd();
					}
				});
	}
	private void onLoadedRewardAd() {
		mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdClicked() {
				// Called when a click is recorded for an ad.
				Log.d(TAG_LOG, "Ad was clicked.");
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				// Called when ad is dismissed.
				// Set the ad reference to null so you don't show the ad a second time.
				Log.d(TAG_LOG, "Ad dismissed fullscreen content.");
				// Clearing the reference and reloading keeps the cycle going: each shown or failed
				// ad is replaced by a fresh load.
				mRewardedAd = null;
				prepareNextAds();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {

				// Called when ad fails to show.
				Log.e(TAG_LOG, "Ad failed to show fullscreen content. "+ adError);
				// Tells the game the ad could not be shown before the reference is cleared and a
				// new load starts.
				myGame.advertisingError(adError.toString());
				mRewardedAd = null;
				prepareNextAds();
			}

			@Override
			public void onAdImpression() {
				// Called when an impression is recorded for an ad.
				Log.d(TAG_LOG, "Ad recorded an impression.");
			}

			@Override
			public void onAdShowedFullScreenContent() {
				// Called when ad is shown.
				Log.d(TAG_LOG, "Ad showed fullscreen content.");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG_LOG,"android On resume");
		sendLogToCrashlytics("AndroidLifeCycle: onResume");
		// Forwards resume to the game after the framework's own resume handling in
		// `super.onResume()`.
		myGame.onAndroidResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sendLogToCrashlytics("AndroidLifeCycle: onRestart");
		Log.d(TAG_LOG,"android On RESTART");


	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG_LOG,"android On Stop");
		sendLogToCrashlytics("AndroidLifeCycle: onStop");
		myGame.onAndroidStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG_LOG,"android On Destroy");
		sendLogToCrashlytics("AndroidLifeCycle: onDestroy");
		// Exits the libGDX application and clears the Google sign-in client before the activity
		// itself is destroyed.
		Gdx.app.exit();
		logOutGoogle();
		super.onDestroy();
	}


	@Override//todo verificare se ce ne accorgevamo in altro modo delle risorse insufficenti
	public void onLowMemory () {
		super.onLowMemory();
		sendLogToCrashlytics("AndroidLifeCycle: onLowMemory");
		Log.e(TAG_LOG,"android onLowMemory");
	}

	//-----------------------

	private void launchAds(Main.InterfaceComunicationWhithPlatformCode callback){
		// If no ad is loaded yet, the game is told to wait and a new load is started; on success
		// the load callback stores the ad for the next `showAds`.
		if (mRewardedAd != null) {
			Activity activityContext = this;
			mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					// The reward callback may fire while the ad is still on screen; the game is
					// notified before the reward details are logged.
					callback.onUserEarnedReward();

					int amount = rewardItem.getAmount();
					String rewardType = rewardItem.getType();
					Log.d(TAG_LOG, "The user earned the reward . Amount "+amount +" rewardType: "+rewardType);
				}
			});
			// Reported as soon as `show` is called, not when the ad actually appears on screen.
			callback.onAdvertisingStarted();
		} else {
			Log.e(TAG_LOG, "The AD rewarded ad wasn't ready yet.");
			myGame.advertisingWaiting();
			prepareNextAds();
		}
	}

	@Override
	public void hideControlBar() {
		if (windowInsetsController == null) return;
		// Window inset changes are posted to the UI thread; if the caller is already on it,
		// `runOnUiThread` runs the task at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
			}
		});
	}

	@Override
	public void showControlBar() {
		if (windowInsetsController == null) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				windowInsetsController.show(WindowInsetsCompat.Type.navigationBars());
			}
		});
	}

	@Override
	public void showAds(Main.InterfaceComunicationWhithPlatformCode callback) {
		//todo centrare le view
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				launchAds(callback);
			}
		});


	}

	//Connection sse----------------------------------------------------
	@Override
	public void reconnectSSE(){
	}

	@Override
	public void initSSE(int idUser, String endpointSse,int idServer) {

		// Replaces any earlier connection object; nothing here closes the previous one.
		sseConnection = new ServerSendEventOkHttp(idUser,endpointSse,idServer);
	}


//----------------------------------------------------

	@Override
	public void initAnalytics(Integer userID, String userName) {
		// Does nothing unless both values are present; the memory figures are in bytes and are a
		// snapshot taken at the moment of this call.
		if(userID != null && userName != null) {
			firebaseCrashlytics.setUserId(String.valueOf(userID));
			firebaseAnalytics.setUserProperty("idUser", String.valueOf(userID));
			firebaseAnalytics.setUserProperty("name", userName);
			Runtime rt = Runtime.getRuntime();
			long maxMemory = rt.maxMemory();
			// Used heap is allocated heap minus its free part; for example, 64 MB total with 24 MB
			// free reports 40 MB used.
			long usedMemory = rt.totalMemory() - rt.freeMemory();
			firebaseAnalytics.setUserProperty("maxMemory", String.valueOf(maxMemory));
			firebaseAnalytics.setUserProperty("usedMemory", String.valueOf(usedMemory));
		}
	}

	/**
	 * Supplies the rewarded ad unit id passed to `RewardedAd.load`.
	 */
	private String getAdId_REWARDS_DEBUG() {
		return "YOUR_REWARDED_AD_UNIT_ID";
	}




	//Firebase------------------------
	@Override
	public void getFirebaseToken(final InterfaceNativeToMain_Firebase callBack) {
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull Task<String> task) {
						// On failure the callback is never called, so the caller gets no token and
						// no error signal.
						if (!task.isSuccessful()) {
							Log.w("FirebaseCrashlytics", "Fetching FCM registration token failed", task.getException());
							return;
						}

						// Get new FCM registration token
						String generatedToken = task.getResult();
						if(callBack != null){ callBack.onGetFirebaseToken(generatedToken); }
						Log.d("FirebaseCrashlytics", "Firebase generatedToken:  "+generatedToken);

					}
				});
	}

	//Google Cloud
	private void logOutGoogle() {
		// Null until `startConnectWithGoogle` has run once, so sign-out is skipped if Google
		// sign-in never started.
		if(mGoogleSignInClient != null){
			//Disconnect api google
			mGoogleSignInClient.signOut();
		}
	}


	//FIREBASE cloud

	private void logOutFirebase() {
		FirebaseAuth.getInstance().signOut();
	}

	@Override
	public void startConnectWithGoogle(Interface_Firebase_NativeToGdx callBack) {
		this.firebaseCallBack = callBack;
		// Requests the email and an ID token for the web client id; `onGoogleLogged` needs that ID
		// token to build the Firebase credential.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_SIGN_IN )
				.requestEmail()
				.requestIdToken(DEFAULT_WEB_CLIENT_ID)
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		// The result returns asynchronously through `onActivityResult` with `REQ_SIGN`.
		startActivityForResult(signInIntent, REQ_SIGN);
	}





//---------------------------------------------------------------
//GOOGLE LOGIN
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored here after `super` has handled them.
		if (requestCode == REQ_SIGN) {
			// The Task returned from this call is always completed, no need to attach
			// a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				// Success continues to the Firebase step with the Google ID token.
				onGoogleLogged(account.getIdToken());
			} catch (ApiException e) {
				// The ApiException status code indicates the detailed failure reason.
				// Please refer to the GoogleSignInStatusCodes class reference for more information.
				Log.w(TAG_LOG+" Firebase", "signInResult:failed code=" + e.getStatusCode());
				// Passing null maps the failure to `FirebaseErrors.GENERIC`, since only a
				// collision exception is matched.
				onFirebaseError(null);

			}
		}
	}


	/**
	 * Step 2 with google: turns the Google id token into a Firebase credential and either
	 * links it to the current Firebase user or signs in a new one.
	 * @param idToken google Id Token
	 */
	private void onGoogleLogged(String  idToken) {

		AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
		// Stored in `mAuth` because both the link path and the sign-in path use it from their
		// completion listeners.
		mAuth = FirebaseAuth.getInstance();
		FirebaseUser currentUser = mAuth.getCurrentUser();
		Log.d(TAG_LOG+" Firebase", "myFirebaseUser: "+currentUser);
		// Any existing Firebase user, anonymous or not, is linked to the Google credential instead
		// of being replaced by a new sign-in.
		if(currentUser != null) {
			//.. ho un anonimo che ora usa un email e password vecchia

			convertFirebaseAnonymusToPermanentAccount(credential);
		}else{
			//Logged with gmail new user
			createFirebaseUser(credential);
		}
	}

	private void convertFirebaseAnonymusToPermanentAccount(AuthCredential credential) {
		// Listeners bound to this activity are removed when it stops, so a result arriving after
		// that is not delivered.
		mAuth.getCurrentUser().linkWithCredential(credential)
				.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						if (task.isSuccessful()) {
							FirebaseUser user = task.getResult().getUser();
							AndroidLauncher.this.onFirebaseUserGetted(user);
							Log.d(TAG_LOG+" Firebase", "linkWithCredential ofss:"+mAuth.getCurrentUser().getDisplayName());
							Log.d(TAG_LOG+" Firebase", "linkWithCredential ofss:"+user.getDisplayName());
						} else {
							Log.w(TAG_LOG+" Firebase", "linkWithCredential: failure", task.getException());
							Log.d(TAG_LOG+" Firebase", "User mail: "+mAuth.getCurrentUser().getEmail()+" \n "+
									"id:"+mAuth.getCurrentUser().getIdToken(false)+" \n "+
									"uid:"+mAuth.getCurrentUser().getUid());

							// A `FirebaseAuthUserCollisionException` here means the Google account
							// already belongs to another Firebase user; `onFirebaseError` reports
							// it as `CREDENTIALS_ALREADY_ASSOCIATED`.
							onFirebaseError(task.getException());

						}
					}
				});
	}

	private void createFirebaseUser(AuthCredential credential) {
		mAuth.signInWithCredential(credential)
				.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						if (task.isSuccessful()) {
							// Sign in success, update UI with the signed-in myFirebaseUser's information
							Log.d(TAG_LOG+" Firebase", "signInWithCredential:success");
							// After a successful sign-in the current user is the signed-in one, so
							// it is read from `mAuth` rather than from the task result.
							FirebaseUser user = mAuth.getCurrentUser();
							onFirebaseUserGetted(user);
						} else {
							// If sign in fails, display a message to the myFirebaseUser.
							Log.w(TAG_LOG+" Firebase", "signInWithCredential:failure", task.getException());
							FirebaseUser failedUser = mAuth.getCurrentUser();
							if (failedUser != null) {
								Log.d(TAG_LOG+" Firebase", ">User mail: "+failedUser.getEmail()+
										" id:"+failedUser.getEmail());
							}
							onFirebaseError(task.getException());
						}
					}
				});
	}

	private void onFirebaseError(Exception e) {
		// Maps the exception to the code the game receives: a collision gives
		// `CREDENTIALS_ALREADY_ASSOCIATED`; null or any other exception gives `GENERIC`.
		FirebaseErrors errorCode = FirebaseErrors.GENERIC;

		if(e instanceof FirebaseAuthUserCollisionException){
			errorCode = FirebaseErrors.CREDENTIALS_ALREADY_ASSOCIATED;
		}

		firebaseCallBack.onFirebaseSignInError(errorCode);
		// Signs the Google client out after every failure, so the next attempt starts without a
		// cached Google account.
		logOutGoogle();
	}

	private void onFirebaseUserGetted(FirebaseUser user) {

		Log.d(TAG_LOG+" Firebase", "Success signed On firebase with credentials user: "+user.getEmail());
		// Only the email is passed to the game, so the display name and uid are not reported here.
		firebaseCallBack.onFirebaseSignInSuccess(user.getEmail());
	}

	//-------------------------------------------
	@Override
	public void sendLogToCrashlytics(String msg){
		// Messages sent before `onCreate` assigns `firebaseCrashlytics` are dropped; each message
		// is prefixed with a space.
		if(firebaseCrashlytics != null){
			firebaseCrashlytics.log(" "+msg);
		}
	}


	@Override
	public void sendToAnaLytics(String label, String value) {
		// Builds a one-entry bundle whose key and value are both `value`; for example,
		// `("app_open", "APP_OPEN_ANDROID")` logs event `app_open` with parameter
		// `APP_OPEN_ANDROID=APP_OPEN_ANDROID`.
		Map<String, String> values = new HashMap<String, String>();
		values.put(value, value);
		if (firebaseAnalytics != null) {
			Bundle event = new Bundle();
			for (Map.Entry<String, String> entry : values.entrySet())
				event.putString(entry.getKey(), entry.getValue());
			firebaseAnalytics.logEvent(label, event);
		}
	}

	@Override
	public void sendToAnaLytics(String label, HashMap<String, String> values) {
		if(firebaseAnalytics != null){
			Bundle event = new Bundle();
			// Each map entry becomes a string parameter of the event; an empty map logs the event
			// with no parameters.
			for (Map.Entry<String, String> entry : values.entrySet())
				event.putString(entry.getKey(), entry.getValue());
			firebaseAnalytics.logEvent(label, event);
		}


	}

	//eMail----------------
	@Override
	public void navToEmailCompose(String email,String subject,String body){

		// The `SENDTO` intent with a `mailto:` URI acts as a selector that limits the chooser to
		// email apps, while the `SEND` intent carries the subject, body and recipient.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"+email));
		Intent send = new Intent(Intent.ACTION_SEND);

		send.putExtra(Intent.EXTRA_SUBJECT,subject);
		send.putExtra(Intent.EXTRA_TEXT,body);
		send.putExtra(Intent.EXTRA_EMAIL,new String[]{email});
		send.setSelector(emailIntent);
		startActivity(Intent.createChooser(send,"Send email..."));
	}
	//---------------
	private String getPhoneId(){
		// Returns the device's `Settings.Secure.ANDROID_ID`, which becomes the phone id in the
		// `ApplicationBundle`.
		String android_id = Settings.Secure.getString(this.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}

	@Override
	public void askNotificationPermission(){
		// Runtime notification permission exists only from API 33; below that, and when it is
		// already granted, nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if(!(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
					== PackageManager.PERMISSION_GRANTED)){

				// When the system says a rationale should be shown, no request is made here, so
				// the user sees no prompt on that call.
				if(!shouldShowRequestPermissionRationale( Manifest.permission.POST_NOTIFICATIONS)){
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},REQ_PERMISSION_CODE);
				}
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQ_PERMISSION_CODE) {
			// Controlla i permessi concessi
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				sendToAnaLytics("select_item",APP_NOTIFICATION_ON);
			} else {
				sendToAnaLytics("select_item",APP_NOTIFICATION_OFF);
			}
		}
	}

	/**
	 * Asks for the permission again only after the user presses Ok; No simply closes the dialog.
	 */
	private void showRequestPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Need notification permit");
		builder.setMessage("permit");
		builder.setPositiveButton("Ok", (dialog, which) -> {
			ActivityCompat.requestPermissions(
					AndroidLauncher.this, // Activity
					new String[]{Manifest.permission.POST_NOTIFICATIONS},
					REQ_PERMISSION_CODE);
		});
		builder.setNegativeButton("No", (dialog, which) -> {
			dialog.dismiss();
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	//---------------
//TODO SPOSTARE E ADATTARE TUTTA LA GESTIONE DELLA TESTIERA ANDROID
	private void prepareForTextField() {
		rootView = getWindow().getDecorView().getRootView();

		final Rect r = new Rect();
		// Records the initial visible frame so that later layout passes are compared against a
		// known size.
		rootView.getWindowVisibleDisplayFrame(r);
		width = r.width();
		height = r.height();
		androidView = new AndroidVisibleView(width, height);

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				// Only real size changes are forwarded, such as the soft keyboard covering part of
				// the window; for example, 1080x2200 changing to 1080x1400 calls
				// `onSizeChange(1080, 1400)`, while a pass with an unchanged size does nothing.
				if(width != r.width() || height != r.height()){
					Log.i(TAG_LOG, "androidKEYBOARD  OnGlobalLayoutListener onChange: ");
					width = r.width();
					height = r.height();
					androidView.onSizeChange(width, height);
				}
			}
		});

	}



	/**
	 * Only logs values: the maximum bitmap size of a fresh `Canvas`, and one-eighth of it using
	 * integer division, for example 16384 becomes 2048.
	 */
	public void getMaxTextureSize() {

		Canvas canvas = new Canvas();
		Log.i(TAG_LOG, "METHOD_3 maxTextureSize WH: " +
                canvas.getMaximumBitmapWidth() + "x" + canvas.getMaximumBitmapHeight());
		Log.i(TAG_LOG, "METHOD_3 maxTextureSize Approssimativo WH: " +
                canvas.getMaximumBitmapWidth() / 8 + "x" + canvas.getMaximumBitmapHeight() / 8);

	}


}
