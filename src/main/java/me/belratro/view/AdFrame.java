/*
 * Hosts a banner ad inside a frame layout. Each constructor calls loadAd, which does nothing when
 * the "palau" preference is false and otherwise builds an AdMob view whose resume, pause and
 * destroy follow the host activity through a registered lifecycle callback. A background task then
 * reads the user profile and the newest search suggestion, and its completion builds and sends the
 * ad request. Orientation recorded at each load decides two reloads: a smart banner with no fill
 * in landscape retries with a fixed size, and a turn from landscape to portrait requests the smart
 * banner again. The context must be an Activity that is also a ConfigurableActivity, because
 * loadAd casts it to both.
 */
package me.belratro.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.studia.hardon.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.belratro.activity.ConfigurableActivity;
import me.belratro.activity.LifecycleCallback;
import me.belratro.model.UserProfile;
import me.belratro.ads.PersonalizedAdsConsent;
import me.belratro.user.UserInfoProvider;
import me.belratro.task.AsyncKeywordTask;
import me.belratro.provider.MySuggestionProvider;

public class AdFrame extends FrameLayout {

	private static final String RESTRICTED = "restricted";

	/**
	 * Prefix that the unit ID maps below join with a suffix to form each full unit ID.
	 */
	public static final String CA = "ca-app-pub-0000000000000000/";

	/**
	 * Keys for the unit ID maps; only RU is ever read back from them.
	 */
	public static final String NR = "nr";
	public static final String AL = "al";
	public static final String VV = "vv";

	
	public static final String VO = "vo";

	private static final String MV = "mv";

	private static final String IN = "international";

	private static final String RU = "ru";
	private static final String UA = "ua";
	private static final String YANDEX = "yandex";
	private static final String AMAZON = "amazon";

	public enum AdNetwork {
		ADMOB;

		/**
		 * Sets ADMOB lazily on first call; with ADMOB the only constant and current private,
		 * loadAd's switch always takes the ADMOB case.
		 */
		public static AdNetwork getCurrent() {
			if (current==null) current = ADMOB; // Default ad network
			return current;
		}

		private static AdNetwork current;
	}

	/**
	 * Ad unit ID returned by {@link #getPrimaryUnitId()}
	 */
	private static String primaryUnitId;

	/**
	 * Ad unit ID used for the AdMob banner
	 */
	private static String secondaryUnitId;
	
	/**
	 * Starts as SMART_BANNER and is changed only by the no-fill retry, after which neither the
	 * retry nor the orientation reload can fire again.
	 */
	private AdSize adSize = AdSize.SMART_BANNER;

	private ConfigurationListener configListener;

	/**
	 * Set at the end of each loadAd and read later by the failure listener and
	 * isLandscapeToPortrait, so both compare against the orientation at load time.
	 */
	private int orientation;

	/**
	 * Kept so a reload can destroy the previous AdView and unregister it from the host before
	 * registering a new one.
	 */
	private LifecycleCallback lifecycleCallback;

	public AdFrame(Context context) {
		super(context);
		this.loadAd();
	}

	public AdFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadAd();
	}

	public AdFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.loadAd();
	}

	private void setOnConfigurationChangedListener(ConfigurationListener l) {
		configListener = l;
	}

	/**
	 * Before the first request is built no listener is set, so configuration changes in that
	 * window are ignored.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (configListener!=null) configListener.onConfigChanged(newConfig);
	}

	/**
	 * @return the most recent search suggestion query, or {@code null} if there is none
	 */
	private String getKeyword() {
		String keyword = null;
		Uri uri = new Uri.Builder().authority(MySuggestionProvider.AUTHORITY).appendPath("suggestions").scheme(ContentResolver.SCHEME_CONTENT).build();
		String columns[] = new String[] {"query"};
		Cursor cursor = getContext().getContentResolver().query(uri, columns, null, null, "date desc");
		// An empty cursor leaves keyword null.
		if (cursor.moveToNext()) {
			keyword = cursor.getString(0);
		}
		cursor.close();
		return keyword;
	}

	/**
	 * The map is built only on the first call and just its RU entry is cached; later calls return
	 * the cached value.
	 */
	public static String getPrimaryUnitId() {
		if (primaryUnitId==null) {
			Map<String, String> m = new HashMap<String, String>();
			m.put(NR, CA+"0000000001");
			m.put(AL, CA+"0000000001");
			m.put(RU, CA+"0000000001");

			primaryUnitId = m.get(RU);
		}
		return primaryUnitId;
	}

	private static String getSecondaryUnitId() {
		if (secondaryUnitId==null) {
			Map<String, String> m = new HashMap<String, String>();


			m.put(RU, CA+"0000000002");
			m.put(IN, CA+"0000000002");
			m.put(RESTRICTED, CA+"0000000002");
			m.put(NR, CA+"0000000002");
			m.put(VO, CA+"0000000002");
			m.put(AL, CA+"0000000002");
			m.put(VV, CA+"0000000002");
			m.put("site", CA+"0000000002");
			m.put(MV, CA+"0000000002");
			m.put(YANDEX, CA+"0000000002");
			m.put(AMAZON, CA+"0000000002");
			m.put(UA, CA+"0000000002");

			secondaryUnitId = m.get(RU);
		}
		return secondaryUnitId;
	}
	
	private AdSize getSize() {
		// tablet_10 gives LEADERBOARD, otherwise tablet gives FULL_BANNER, otherwise BANNER; for
		// example tablet true and tablet_10 false gives FULL_BANNER.
		return getContext().getResources().getBoolean(R.bool.tablet_10)?AdSize.LEADERBOARD:(isTablet()?AdSize.FULL_BANNER:AdSize.BANNER);
	}


	private boolean isTablet() {
		return getContext().getResources().getBoolean(R.bool.tablet);
	}

	private void loadAd() {
		if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("palau", true)) {
			final Activity activity = (Activity) getContext();
			final ConfigurableActivity ca = (ConfigurableActivity) getContext();
			// On a reload, the old AdView is destroyed and its callback removed so the host stops
			// forwarding lifecycle calls to it, then removeAllViews detaches it.
			if (lifecycleCallback!=null) {
				lifecycleCallback.onDestroy();
				ca.removeLifecycleCallback(lifecycleCallback);
			}
			removeAllViews();
			
			switch (AdNetwork.getCurrent()) {
			case ADMOB:
				final AdView adView = new AdView(activity);
				adView.setAdUnitId(getSecondaryUnitId());
				adView.setAdSize(adSize );
				adView.setAdListener(new AdListener() {
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// No fill for a smart banner in landscape: retry with a fixed size
						if (errorCode==AdRequest.ERROR_CODE_NO_FILL && adSize==AdSize.SMART_BANNER && orientation==Configuration.ORIENTATION_LANDSCAPE) {
							// Example: a phone in landscape gets no fill, so adSize becomes BANNER
							// and the ad loads again; because adSize is no longer SMART_BANNER
							// this retry runs at most once per frame.
							adSize = getSize();
							loadAd();
						}
					}
				});
				addView(adView);
				// The assignment inside the call stores the callback so the next reload can remove
				// it.
				ca.addLifecycleCallback(lifecycleCallback = new LifecycleCallback() {

					@Override
					public void onResume() {
						adView.resume();
					}

					@Override
					public void onPause() {
						adView.pause();
					}

					@Override
					public void onDestroy() {
						adView.destroy();
					}
				});
				// The profile and keyword are read in doInBackground; the profile is held in a
				// field so buildRequest, run from onComplete, can read it.
				new AsyncKeywordTask() {
					UserProfile userProfile;

					@Override
					public void onComplete(Object result, Exception e) {
						buildRequest((String) result, e);
					}

					@Override
					public Object doInBackground() {
						return fetchKeyword();
					}
					
					public String fetchKeyword() {
						userProfile = UserInfoProvider.getUserProfile(); 
						return getKeyword();
					}

					public void buildRequest(String keyword, Exception e) {
						AdRequest.Builder builder = new AdRequest.Builder()
						.addKeyword(keyword);
						// The keyword is added in every case, but birthday and gender only when
						// personalized ads consent is given and the profile has them.
						if (PersonalizedAdsConsent.isGiven()) {
							Date birthday = null;
							Integer gender = null;
							if (userProfile !=null) {
								birthday = userProfile.getBirthday();
								gender = userProfile.getGender();
							}
							
							
							if (birthday !=null) builder.setBirthday(birthday);
							if (gender!=null) {
								// Profile gender: 0 unknown, 1 female, 2 male
								Integer adGender = null;
								switch (gender) {
								case 0:
									adGender = AdRequest.GENDER_UNKNOWN;
									break;
								case 1:
									adGender = AdRequest.GENDER_FEMALE;
									break;
								case 2:
									adGender = AdRequest.GENDER_MALE;
									break;
								default:
									break;
								}
								builder.setGender(adGender);
							}
						}
						adView.loadAd(builder.build());
						// Installed only once the request is sent.
						setOnConfigurationChangedListener(new ConfigurationListener() {							
							@Override
							public void onConfigChanged(Configuration newConfig) {
								// A smart banner is requested again when the screen turns from
								// landscape to portrait.
								if (adSize==AdSize.SMART_BANNER && isLandscapeToPortrait(newConfig)) {
									loadAd();
								}
							}
						});
					}
				}.execute();

				break;
			default:
				break;
			}
			// Runs right after the task is started, before its request is built, so it records the
			// orientation the load began in.
			orientation = getResources().getConfiguration().orientation;
		}
	}

	abstract class ConfigurationListener {
		public abstract void onConfigChanged(Configuration newConfig);
		/**
		 * True only for landscape to portrait; portrait to landscape returns false and causes no
		 * reload.
		 */
		boolean isLandscapeToPortrait(Configuration newConfig) {
			return  orientation==Configuration.ORIENTATION_LANDSCAPE && newConfig.orientation==Configuration.ORIENTATION_PORTRAIT;
		}
	}

}
