// Stand-in for ActiveAndroid's com.activeandroid.app.Application (not on any registry):
// opens (creating if missing) the app's SQLite database when the application starts.
package com.activeandroid.app;

import android.database.sqlite.SQLiteDatabase;

public class Application extends android.app.Application {

	private static SQLiteDatabase database;

	@Override
	public void onCreate() {
		super.onCreate();
		if (database != null) {
			database.close();
		}
		database = openOrCreateDatabase("Application.db", MODE_PRIVATE, null);
	}

	public static SQLiteDatabase getDatabase() {
		return database;
	}
}
