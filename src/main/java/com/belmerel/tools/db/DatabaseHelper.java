/*
 * SQLiteOpenHelper subclass driven by two caller-supplied lists. onCreate runs each create
 * statement in list order. onUpgrade drops every named table and then reruns onCreate, so all
 * stored data is discarded. SQLiteOpenHelper calls these when the database is first created or
 * when its stored version is lower than the one given to the constructor.
 */
package com.belmerel.tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

/**
 * Clase para mantener base de datos. Crea las tablas indicadas con los
 * comandos dados y las vuelve a crear cuando cambia la versión.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * TAG para el Logger.  
	 */
	private static final String TAG = "*********** DatabaseHelper ********";
	
	/**
	 * La versión de la db. Si cambia, se borran las tablas y se crean de nuevo vacías.
	 */
	public int dataBaseVersion;
	
	/**
	 * Es el nombre de la base de datos
	 */
	public String dataBaseName;
	
	/**
	 * Run in list order, one statement per execSQL call, because execSQL executes a single
	 * statement.
	 */
	public List<String> comandsCreateTable;
	
	/**
	 * Only these names are dropped on upgrade; a table created above but missing here survives,
	 * and its create statement then fails unless it uses IF NOT EXISTS.
	 */
	public List<String> tables;
	
	/**
	 * Constructor que se crea con el contexto de la aplicación.
	 * @param context
	 */
	public DatabaseHelper(Context context,String nameDataBase,
			int versionDataBase,List<String> tables,List<String> comandsCreateTables) {
		super(context, nameDataBase, null, versionDataBase);
		this.dataBaseName = nameDataBase;
		this.dataBaseVersion = versionDataBase;
		this.tables = tables;
		this.comandsCreateTable = comandsCreateTables;
		
	}

	/**
	 * La creación de tablas (database.execSQL(stringCreateTable)) se hace un comando por vez.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		for (String stringCreateTable : comandsCreateTable) {
			database.execSQL(stringCreateTable);
		}
	}

	/**
	 * Si la versión de la base de datos es diferente, se borran las tablas
	 * actuales y se crean otras nuevas.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  Log.v(TAG, "Actualizando la version del esquema de base de datos de la " +
	  		"version " + oldVersion + " a la version " + newVersion+""
	  		+ ". Todos los datos de la version antigua seran destruidos");
	  for (String nameTable : tables) {
		  db.execSQL("DROP TABLE IF EXISTS " + nameTable);
	  }

	  // Recreates the tables empty, in the same order as a first install.
	  onCreate(db);
	}
}
