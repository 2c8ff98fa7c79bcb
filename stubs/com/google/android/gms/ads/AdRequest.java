/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves. A request keeps its keyword,
 * birthday and gender for tests to read.
 */
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	public String keyword;
	public Date birthday;
	public Integer gender;

	public static class Builder {

		private final AdRequest request = new AdRequest();

		public Builder addKeyword(String keyword) {
			request.keyword = keyword;
			return this;
		}

		public Builder setBirthday(Date birthday) {
			request.birthday = birthday;
			return this;
		}

		public Builder setGender(int gender) {
			request.gender = gender;
			return this;
		}

		public AdRequest build() {
			return request;
		}
	}
}
