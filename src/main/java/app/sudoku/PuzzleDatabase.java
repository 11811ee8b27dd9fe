/*
 * Manages a prebuilt SQLite database that ships in the app's assets. On first use it is copied
 * into the app's database directory, then opened read-write for fixed puzzle lookups and for a
 * table of user-entered puzzles with saved progress. Callers must run prepareDatabase, then
 * openDatabase, then createCustomTable before using the custom-puzzle methods, because every query
 * reads the database field that openDatabase sets. Custom rows keep the given puzzle, its
 * solution, a status, the current grid, a time value and a 729-digit marks string.
 */
package app.sudoku;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PuzzleDatabase extends SQLiteOpenHelper {

	/**
	 * The same name is used for the asset file and for the file in the database directory, so both
	 * must match.
	 */
	private static final String DB_NAME = "db1";

	private final Context context;
	/**
	 * Null until openDatabase runs, and every query and update method dereferences it.
	 */
	private SQLiteDatabase database;

	public PuzzleDatabase(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
    * checks if database is already installed
    *
    */
   private boolean isDatabaseInstalled() {
       SQLiteDatabase sqLiteDatabase = null;
       try {
           // A read-only open succeeds only if a database file already exists at the path;
           // SQLiteException leaves the handle null, so the method reports false.
           sqLiteDatabase = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
       } catch (SQLiteException e) {
           // database is not installed yet
       }
       if (sqLiteDatabase != null) {
           sqLiteDatabase.close();
           return true;
       } else {
           return false;
       }
   }
   
   /**
   * copies database from assets folder to database's storage area
   *
   */
  private void copyDatabaseFromAssets() throws IOException {
      InputStream is = context.getAssets().open(DB_NAME);
      OutputStream os = new FileOutputStream(context.getDatabasePath(DB_NAME));
      // Copies in 1024-byte chunks until read returns -1 at end of stream.
      byte[] bytes = new byte[1024];
      int read;
      while ((read = is.read(bytes)) > 0) {
          os.write(bytes, 0, read);
      }
      os.flush();
      os.close();
      is.close();
  }
  
	public void prepareDatabase() {

       if (!isDatabaseInstalled()) {
           // first create an empty database
           // inside the storage area of an applcation
           getReadableDatabase().close();

           // copy our database from assets to storage
           try {
               copyDatabaseFromAssets();
           } catch (IOException e) {
               // Wrapping the IOException in an unchecked Error spares callers a checked
               // exception, and the app stops if the copy fails.
               throw new Error("Error copying database");
           }
       }
	}

	/**
	 * Left empty because the schema comes from the copied asset, so the helper must not build
	 * tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public void openDatabase() {
       // Opened directly by path rather than through the helper, so close() releases this handle
       // separately.
       database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
	   
    public void createCustomTable() {
    	// Safe to call on every start because of "if not exists". Column order puts puzzle at
    	// index 2 of a select * row, and resetCustomPuzzle relies on that.
    	database.execSQL("create table if not exists custom"+
            "(_id integer primary key autoincrement, " + 
            "name text not null, " +
            "puzzle text not null, " +
            "puzzle_full text not null, " +
            "status integer not null, " +
            "current text, " + 
            "time integer, " +
            "small text);");
    }
	
	public Cursor getAllCustomPuzzles() {
		return database.rawQuery("select * from custom order by name", null);
	}
	
	public void deleteCustomPuzzle(int id) {
        String[] args = {String.valueOf(id)};
        database.delete("custom", "_id=?", args);		
	}

	public void resetCustomPuzzle(int id) {
		Cursor c = getCustomPuzzle(id);

		String[] args = new String[1];
        args[0] = String.valueOf(id);
        ContentValues values = new ContentValues();
        values.put("status", 0);
        // Index 2 is the puzzle column, so the current grid returns to the original givens;
        // getCustomPuzzle has already moved the cursor to the first row.
        values.put("current", c.getString(2));
        c.close();
        values.put("time", 0L);
        values.put("small", createEmptyMarks());
        database.update("custom", values, "_id=?", args);
	}

	public void updateProgress(int id, int status, String current, long time,
			String small) {
        String[] args = {String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("current", current);
        values.put("time", time);
        values.put("small", small);
        database.update("custom", values, "_id=?", args);
	}
	
	/**
	 * Builds 9 × 9 × 9 = 729 '0' characters, one per candidate digit per cell, so every pencil
	 * mark starts cleared.
	 */
	private String createEmptyMarks() {
        StringBuilder marks = new StringBuilder();
        int i, j, k;
        for (i = 0; i < 9; i++)
            for (j = 0; j < 9; j++)
         	   for (k = 0; k < 9; k++)
         		   marks.append(0);        			   
        return marks.toString();
	}

	public void insertCustomPuzzle(String name, String puzzle, String puzzleFull) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("puzzle", puzzle);
        values.put("puzzle_full", puzzleFull);
        values.put("status", 0);
        // A new puzzle starts in the same state that resetCustomPuzzle restores: current equals
        // the givens, with status 0 and time 0.
        values.put("current", puzzle);
        values.put("time", 0L);
        values.put("small", createEmptyMarks());
        database.insert("custom", null, values);
	}

	public Cursor getPuzzle(int difficulty, int number) {
		// Filters on both difficulty and id, and moves the cursor to the first row so callers can
		// read columns straight away.
		Cursor c = database.query(true, "puzzle", new String[] {"_id", "difficulty", "id", "puzzle", "puzzle_full"}, "difficulty = " + difficulty + " and id = " + number, null, null, null, null, null);
		if (c != null) c.moveToFirst();
		return c;
	}

	@Override
	public synchronized void close() {
		// Closes the directly opened handle before the helper closes its own.
		if (database != null)
			database.close();

		super.close();
	}

	public Cursor getCustomPuzzle(int id) {
		Cursor c = database.rawQuery("select * from custom where _id=" + id, null);
		if (c != null) c.moveToFirst();
		return c;
	}
}
