package me.belratro.model;

import java.util.Date;

/**
 * The signed-in user's birthday and gender (0 unknown, 1 female, 2 male), each null when unknown.
 */
public class UserProfile {

	private final Date birthday;

	private final Integer gender;

	public UserProfile(Date birthday, Integer gender) {
		this.birthday = birthday;
		this.gender = gender;
	}

	public Date getBirthday() {
		return birthday;
	}

	public Integer getGender() {
		return gender;
	}
}
