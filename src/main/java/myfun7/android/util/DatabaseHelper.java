/*
 * Keeps one SQLiteOpenHelper per database file in a static map keyed by file name, and hands out
 * readable or writable connections by that name. initialize() must run first: it builds the single
 * instance, whose constructor overwrites the static-data database with the copy bundled in the
 * app's assets and registers a helper for the user-data database, whose tables are created on
 * first open. Until then, and for any name other than the two constants, the getters return null.
 * The close methods shut helpers but leave them in the map, so a later getter call opens them
 * again.
 */
package myfun7.android.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import myfun7.android.Myfun7App;

public class DatabaseHelper {
	/**
	 * Both constants are the helpers' file names and the keys into _dbMap; the static-data name is
	 * also the name of the asset that gets copied in.
	 */
	public static final String DBNAME_USER_DATA_DB = "hfzx_user_data.db";
	public static final String DBNAME_APP_STATIC_DATA_DB = "hfzx_static_data.db";
	
	/**
	 * The null check makes later calls no-ops, so the asset copy and helper registration run once
	 * per process through this method; the check is not synchronized.
	 */
	public static void initialize() {
		if (_instance == null ) {
			_instance = new DatabaseHelper();
		}
	}
	
	/**
	 * The static-data copy runs first, and a copy failure throws an Error out of the constructor,
	 * leaving _instance null and neither helper registered.
	 */
	private DatabaseHelper() {
		initMyfun7AppStaticDataDb();
		initMyfun7UserDataDB();
	}
	
	private static DatabaseHelper _instance;
	private static final String LogTag = DatabaseHelper.class.getName();
	
	/**
	 * Shared by all callers; the code here only adds entries and never removes them.
	 */
	private static HashMap<String, SQLiteOpenHelper> _dbMap = new HashMap<String, SQLiteOpenHelper>();
	
	/**
	 * An unknown name is ignored. The helper stays registered, so the next getter call for this
	 * name reopens the file.
	 */
	public static void closeDBHelper(String DBNAME_) {
		SQLiteOpenHelper db = _dbMap.get(DBNAME_);
		if (db != null) {
			db.close();
		}
	}
	
	/**
	 * For each registered helper this first asks for a readable database, which opens one if it
	 * was closed, then closes that connection and the helper itself.
	 */
	public static void closeDb() {
		Iterator<String> itr = _dbMap.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			SQLiteOpenHelper helper = _dbMap.get(key);
			SQLiteDatabase db = helper.getReadableDatabase();
			db.close();
			helper.close();
		}
	}
	
	/**
	 * Returns null when the name is not registered, including before initialize(), so callers must
	 * check for null; the helper opens the file lazily on its first call.
	 */
	public static SQLiteDatabase getReadableDatabase(String DBNAME_) {
		SQLiteOpenHelper dbhelper_ = _dbMap.get(DBNAME_);
		SQLiteDatabase db = null;
		if(dbhelper_ != null) {
			db = dbhelper_.getReadableDatabase();
		}
		return db;
	}
	
    /**
     * Same lookup as the readable variant, with null for an unregistered name.
     */
    public static SQLiteDatabase getWritableDatabase(String DBNAME_) {
        SQLiteOpenHelper dbhelper_ = _dbMap.get(DBNAME_);
        SQLiteDatabase db = null;
        if(dbhelper_ != null) {
        	db = dbhelper_.getWritableDatabase();
        }
        return db;
    }
	
    /**
     * The helper is put in the map only after the copy succeeds, so a failed copy leaves this name
     * unregistered.
     */
    private void initMyfun7AppStaticDataDb() {
    	Myfun7App app = Myfun7App.getInstance();
    	Myfun7AppStaticDataDbHelper myDbHelper = new Myfun7AppStaticDataDbHelper(app);
    	try{
    		myDbHelper.createDataBase();
    		_dbMap.put(DBNAME_APP_STATIC_DATA_DB, myDbHelper);
    	} catch (IOException ioe) {
    		throw new Error("Unable to create database");
    	}
    }
    
    /**
     * No file work happens here; the file and its tables are created by the helper's onCreate on
     * the first getter call for this name.
     */
    private void initMyfun7UserDataDB(){
    	Myfun7App app = Myfun7App.getInstance();
    	SQLiteOpenHelper  myDbHelper = new Myfun7UserDataDBHelper(app);
    	_dbMap.put(DBNAME_USER_DATA_DB, myDbHelper);
    }
	
	/**
	 * A non-static inner class, so instances need a DatabaseHelper and are made only from its
	 * instance methods. The schema comes entirely from the copied asset file, which is why
	 * onCreate does nothing.
	 */
	public class Myfun7AppStaticDataDbHelper extends SQLiteOpenHelper {
		private String DB_PATH;
		private SQLiteDatabase myDataBase;
		private final Context myContext;
		
		public Myfun7AppStaticDataDbHelper(Context context) {
			super(context, DBNAME_APP_STATIC_DATA_DB, null, 1);
			this.myContext = context;
			// Keeps only the directory plus a trailing slash so file names can be appended; for a
			// path ending in /databases/hfzx_static_data.db this yields the text up to and
			// including /databases/.
			DB_PATH = context.getDatabasePath(DBNAME_APP_STATIC_DATA_DB).getParent()+"/";
		}
		
		// Always overwrites the database file with the copy bundled in assets
		public void createDataBase() throws IOException{
			// Opening and closing through the helper makes the framework create the databases
			// directory and an empty file first, so the FileOutputStream below has somewhere to
			// write.
			this.getReadableDatabase().close();
			
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
		
		/**
		 * Reports whether the file at DB_PATH opens as a database; any exception, such as a
		 * missing file, gives false.
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			
			try {
				String myPath = DB_PATH + DBNAME_APP_STATIC_DATA_DB;
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				if (checkDB != null) {
					checkDB.close();
				}
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}
		
		private void copyDataBase() throws IOException {
			// The asset is looked up under the same name as the database file, so the bundled file
			// must ship in assets as hfzx_static_data.db.
			InputStream myInput = myContext.getAssets().open(DBNAME_APP_STATIC_DATA_DB);
			String outFileName = DB_PATH + DBNAME_APP_STATIC_DATA_DB;
			// FileOutputStream truncates an existing file, so after the loop the target holds
			// exactly the asset's bytes.
			FileOutputStream myOutput = new FileOutputStream(outFileName);

			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; full chunks are written as
			// 1024 bytes and the last partial chunk by its actual length.
			while((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			 
			myOutput.flush();
			myOutput.close();
			myInput.close();	
		}
		
		public void openDataBase() throws SQLException {
			String myPath = DB_PATH + DBNAME_APP_STATIC_DATA_DB;
			// Opens the file directly, bypassing the helper, and keeps the handle in myDataBase;
			// NO_LOCALIZED_COLLATORS skips setting up locale collation.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}

		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		/**
		 * The framework calls this when the file's stored version is below the version passed to
		 * super; it then replaces the file with the asset copy, as createDataBase does.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v("onUpgrade", getClass().getName().concat(" onUpgrade()"));
				
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}
	
	/**
	 * Package-private inner class for the user-data file at version 1. Its four tables share id,
	 * houseId, json, createTime, houseType, column1 and column2; call_list adds mobile and photo,
	 * and erp_list has no cityId.
	 */
	class Myfun7UserDataDBHelper extends SQLiteOpenHelper {
		public Myfun7UserDataDBHelper(Context context) {
			super(context, DBNAME_USER_DATA_DB, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(LogTag, "Myfun7UserDataDBHelper: onCreate");
			// VERCHAR is not a SQLite keyword, but SQLite accepts any type name and, because it
			// contains CHAR, gives these columns TEXT affinity. AUTOINCREMENT keeps ids from being
			// reused after rows are deleted.
			String sql = "CREATE TABLE IF NOT EXISTS favorite_list("
						+"id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+"cityId VERCHAR, "
						+"houseId VERCHAR, "
						+"json TEXT,"
						+"createTime VERCHAR,"
						+"houseType VERCHAR,"
						+"column1 VERCHAR,"
						+"column2 VERCHAR)";
	        db.execSQL(sql);
	        
	        sql = "CREATE TABLE IF NOT EXISTS history_list("
	                +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"cityId VERCHAR, "
					+"houseId VERCHAR, "
					+"json TEXT, "
					+"createTime VERCHAR,"
					+"houseType VERCHAR,"
					+"column1 VERCHAR,"
					+"column2 VERCHAR)";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS call_list("
	                +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"cityId VERCHAR, "
					+"houseId VERCHAR, "
					+"json TEXT, "
					+"createTime VERCHAR,"
					+"houseType VERCHAR,"
					+"mobile VERCHAR,"
					+"photo VERCHAR,"
					+"column1 VERCHAR,"
					+"column2 VERCHAR)";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS erp_list("
	                +"id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"houseId VERCHAR, "
					+"json TEXT, "
					+"createTime VERCHAR,"
					+"houseType VERCHAR,"
					+"column1 VERCHAR,"
					+"column2 VERCHAR)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(LogTag, "Myfun7UserDataDBHelper: onUpgrade");
		    // Repeats the onCreate statements; because each is IF NOT EXISTS, an upgrade only adds
		    // missing tables and leaves existing tables and their columns unchanged.
		    String sql = "CREATE TABLE IF NOT EXISTS favorite_list("
	                +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"cityId VERCHAR, "
					+"houseId VERCHAR, "
					+"json TEXT,"
					+"createTime VERCHAR,"
					+"houseType VERCHAR,"
					+"column1 VERCHAR,"
					+"column2 VERCHAR)";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS history_list("
	                +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"cityId VERCHAR, "
					+"houseId VERCHAR, "
					+"json TEXT, "
					+"createTime VERCHAR,"
					+"houseType VERCHAR,"
					+"column1 VERCHAR,"
					+"column2 VERCHAR)";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS call_list("
	                +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"cityId VERCHAR, "
					+"houseId VERCHAR, "
					+"json TEXT, "
					+"createTime VERCHAR,"
					+"houseType VERCHAR,"
					+"mobile VERCHAR,"
					+"photo VERCHAR,"
					+"column1 VERCHAR,"
					+"column2 VERCHAR)";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS erp_list("
	                +"id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"houseId VERCHAR, "
					+"json TEXT, "
					+"createTime VERCHAR,"
					+"houseType VERCHAR,"
					+"column1 VERCHAR,"
					+"column2 VERCHAR)";
			db.execSQL(sql);
		}
	}
}
