// Stand-in for ActiveAndroid's com.activeandroid.Model: each subclass is a SQLite table named
// after the class (created if missing), with an "Id" key and one column per @Column field.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.app.Application;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

	private Long mId;

	public final Long getId() {
		return mId;
	}

	public final Long save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(getClass())) {
				String name = f.getAnnotation(Column.class).name();
				Object v = f.get(this);
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Boolean) {
					values.put(name, (Boolean) v ? 1 : 0);
				} else if (v instanceof Double) {
					values.put(name, (Double) v);
				} else if (v instanceof Number) {
					values.put(name, ((Number) v).longValue());
				} else {
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		SQLiteDatabase db = openTable(getClass());
		if (mId == null) {
			mId = db.insert(tableName(getClass()), null, values);
		} else {
			db.update(tableName(getClass()), values, "Id = ?", new String[] { String.valueOf(mId) });
		}
		return mId;
	}

	public final void delete() {
		openTable(getClass()).delete(tableName(getClass()), "Id = ?", new String[] { String.valueOf(mId) });
		mId = null;
	}

	// ---- used by com.activeandroid.query ----

	public static String tableName(Class<? extends Model> type) {
		// Takes the class's simple name, whereas ActiveAndroid uses the name given in the model's
		// @Table annotation when one is present.
		return type.getSimpleName();
	}

	/** The database, with the table of this model created if missing. */
	public static SQLiteDatabase openTable(Class<? extends Model> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(type)) {
			Class<?> t = f.getType();
			sql.append(", ").append(f.getAnnotation(Column.class).name()).append(t == String.class ? " TEXT"
					: t == double.class ? " REAL" : " INTEGER");
		}
		SQLiteDatabase db = Application.getDatabase();
		db.execSQL(sql.append(')').toString());
		return db;
	}

	/** A model from the cursor's current row. */
	public static <T extends Model> T load(Class<T> type, Cursor c) {
		try {
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			T m = ctor.newInstance();
			((Model) m).mId = c.getLong(c.getColumnIndex("Id"));
			for (Field f : columns(type)) {
				int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
				Class<?> t = f.getType();
				if (t == int.class) {
					f.setInt(m, c.getInt(i));
				} else if (t == double.class) {
					f.setDouble(m, c.getDouble(i));
				} else if (t == boolean.class) {
					f.setBoolean(m, c.getInt(i) != 0);
				} else {
					// Only int, double and boolean fields get their own reads here. Every other
					// field type is set from the column's string, whereas ActiveAndroid converts
					// long, float, Date and more.
					f.set(m, c.getString(i));
				}
			}
			return m;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
