package me.belratro.user;

import me.belratro.model.UserProfile;

/**
 * Holds the signed-in user's profile, or null while nobody is signed in.
 */
public class UserInfoProvider {

	private static UserProfile userProfile;

	public static UserProfile getUserProfile() {
		return userProfile;
	}

	public static void setUserProfile(UserProfile profile) {
		userProfile = profile;
	}
}
