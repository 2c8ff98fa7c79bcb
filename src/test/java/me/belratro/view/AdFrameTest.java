/*
 * Drives MainActivity under Robolectric and checks the AdFrame at the top of its content view:
 * whether it adds an AdView, the unit id, size and request loaded, and how that view follows the
 * activity's lifecycle and orientation. setUp signs in a profile and withdraws consent before each
 * test. The AdView answers every load with a no fill posted to the main looper, so tests idle or
 * step that looper to let the frame react.
 */
package me.belratro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;

import me.belratro.activity.MainActivity;
import me.belratro.ads.PersonalizedAdsConsent;
import me.belratro.model.UserProfile;
import me.belratro.provider.MySuggestionProvider;
import me.belratro.user.UserInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdFrameTest {

	/**
	 * The epoch date; the consent test expects it to reach the request unchanged.
	 */
	private static final Date BIRTHDAY = new Date(0);

	/**
	 * Set by start so tests can pause, resume, destroy or reconfigure the activity built last.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		UserInfoProvider.setUserProfile(new UserProfile(BIRTHDAY, 1));
		PersonalizedAdsConsent.setGiven(false);
	}

	/**
	 * setup takes the activity through create, start and resume, so the layout is inflated before
	 * its first content child is cast to AdFrame.
	 */
	private AdFrame start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return (AdFrame) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	private AdView awaitRequest(AdFrame frame) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds, before failing; each round first runs the
		// queued main-looper work, since the request can be posted there from another thread.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AdView adView = (AdView) frame.getChildAt(0);
			if (adView.request != null) return adView;
			Thread.sleep(10);
		}
		throw new AssertionError("no ad request");
	}

	@Test
	public void startsWithSmartBannerWithoutQueryOrConsent() throws Exception {
		AdFrame frame = start();
		AdView adView = awaitRequest(frame);
		assertEquals(1, frame.getChildCount());
		// Unlike the primary unit id checked at the end, this unit id ends in 2.
		assertEquals(AdFrame.CA + "0000000002", adView.adUnitId);
		assertSame(AdSize.SMART_BANNER, adView.adSize);
		// setUp withdrew consent and no suggestions are stored, so keyword, birthday and gender
		// all stay unset.
		assertNull(adView.request.keyword);
		assertNull(adView.request.birthday);
		assertNull(adView.request.gender);
	}

	@Test
	public void adsTurnedOffLeaveFrameEmpty() {
		// commit writes synchronously, so the frame sees "palau" false when the activity starts
		// and adds no view.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("palau", false).commit();
		assertEquals(0, start().getChildCount());
	}

	@Test
	public void requestCarriesNewestQueryAndProfileWithConsent() throws Exception {
		Uri uri = Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions");
		String[] queries = {"old", "new"};
		for (int i = 0; i < queries.length; i++) {
			ContentValues values = new ContentValues();
			values.put("query", queries[i]);
			// Dates 0 and 1 make "new" the most recent row, the one the request must carry.
			values.put("date", i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
		}
		PersonalizedAdsConsent.setGiven(true);
		AdRequest request = awaitRequest(start()).request;
		assertEquals("new", request.keyword);
		assertEquals(BIRTHDAY, request.birthday);
		// The profile gender 1 from setUp must arrive as the request's female constant, 2.
		assertEquals(AdRequest.GENDER_FEMALE, (int) request.gender);
	}

	@Test
	public void adFollowsActivityLifecycle() {
		// No waiting for a request: pause, resume and destroy are checked on the AdView as first
		// added.
		AdView adView = (AdView) start().getChildAt(0);
		controller.pause();
		assertTrue(adView.paused);
		controller.resume();
		assertFalse(adView.paused);
		// Robolectric needs stop between pause and destroy.
		controller.pause().stop().destroy();
		assertTrue(adView.destroyed);
	}

	@Test
	public void noFillInLandscapeReloadsOnceWithFixedSize() throws Exception {
		// Each landscape width bucket has a fixed size: plain landscape gives BANNER, 600dp gives
		// FULL_BANNER, 720dp gives LEADERBOARD.
		String[] qualifiers = {"land", "sw600dp-land", "sw720dp-land"};
		AdSize[] sizes = {AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD};
		for (int i = 0; i < qualifiers.length; i++) {
			// The qualifiers stay set for the next start, which builds a new activity under them.
			RuntimeEnvironment.setQualifiers(qualifiers[i]);
			assertSame(sizes[i], awaitRequest(start()).adSize);
		}
	}

	@Test
	public void turningToPortraitReloads() throws Exception {
		RuntimeEnvironment.setQualifiers("land");
		AdFrame frame;
		// Holding the main queue keeps the keyword back until setup is done, so that the rotation
		// comes between the request and its no fill.
		synchronized (Looper.getMainLooper().getQueue()) {
			frame = start();
		}
		AdView adView = (AdView) frame.getChildAt(0);
		// Sleeps until something is posted to the main looper, then runs exactly one task, so the
		// load happens while its no fill stays queued.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).runOneTask();
		Configuration portrait = new Configuration(frame.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// The orientation change comes before the pending no fill runs; it must still swap in a
		// new SMART_BANNER AdView.
		controller.configurationChange(portrait);
		assertNotSame(adView, frame.getChildAt(0));
		assertSame(AdSize.SMART_BANNER, ((AdView) frame.getChildAt(0)).adSize);
	}

	@Test
	public void primaryUnitIdIsSet() {
		// The primary unit id ends in 1.
		assertEquals(AdFrame.CA + "0000000001", AdFrame.getPrimaryUnitId());
	}
}
