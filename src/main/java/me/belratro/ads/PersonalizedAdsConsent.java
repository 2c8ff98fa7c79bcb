package me.belratro.ads;

/**
 * Holds the user's consent to personalised ads, not given until it is set.
 */
public class PersonalizedAdsConsent {

	private static boolean given;

	public static boolean isGiven() {
		return given;
	}

	public static void setGiven(boolean consent) {
		given = consent;
	}
}
