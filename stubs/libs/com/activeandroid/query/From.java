// Stand-in for ActiveAndroid's com.activeandroid.query.From: an optional where clause with "?"
// arguments (passed to SQLite as selection arguments), then execute().
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {

	private final Class<? extends Model> type;
	private final boolean delete;
	private String where;
	private String[] args;

	From(Class<? extends Model> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	public From where(String clause, Object... args) {
		this.where = clause;
		this.args = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			this.args[i] = String.valueOf(args[i]);
		}
		return this;
	}

	/** Select: the matching rows in Id order. Delete: deletes them and answers null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = Model.openTable(type);
		if (delete) {
			db.delete(Model.tableName(type), where, args);
			return null;
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(Model.tableName(type), null, where, args, null, null, "Id");
		try {
			while (c.moveToNext()) {
				list.add((T) Model.load(type, c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public <T extends Model> T executeSingle() {
		List<T> list = execute();
		return list.isEmpty() ? null : list.get(0);
	}
}
