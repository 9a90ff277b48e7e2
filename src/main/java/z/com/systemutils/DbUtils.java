/*
 * Opens a named SQLite database at schema version 1 and, when the database file is first created,
 * runs the given CREATE statements in order.
 */
package z.com.systemutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的 SQLite 数据库（版本1），第一次创建时执行传入的建表语句。
 */
public class DbUtils extends SQLiteOpenHelper {

	private final String[] createSqls;

	public DbUtils(Context context, String name, String[] createSqls) {
		// With the version fixed at 1, SQLiteOpenHelper has no reason to call onUpgrade until this
		// number is raised.
		super(context, name, null, 1);
		this.createSqls = createSqls;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A null array leaves the new database empty; statements run in array order, and one that
		// throws stops the rest.
		if (createSqls != null) {
			for (String sql : createSqls) {
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
