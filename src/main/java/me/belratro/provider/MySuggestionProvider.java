package me.belratro.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries in the table "suggestions" (columns query and date).
 */
public class MySuggestionProvider extends SearchRecentSuggestionsProvider {

	public static final String AUTHORITY = "me.belratro.provider.MySuggestionProvider";

	public static final int MODE = DATABASE_MODE_QUERIES;

	public MySuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
