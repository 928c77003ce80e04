/*
 * Static helpers over one SQLite database opened through DataBaseHelperInAsset. initialize must
 * run first to build the helper; after that, getDataBase hands out a readable handle and closes
 * whatever handle it gave out before. postFetch, existe and execSQL each take a handle from
 * getDataBase and close it before returning, so no connection stays open between calls. The
 * getters read a named column from a cursor already positioned on a row, with getDate and
 * parseaDate trying a chain of date formats. insertInto builds an INSERT statement by joining
 * strings.
 */
package com.belmerel.tools.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase que posee métodos genéricos para la manipulación de los datos de la db.
 */
public class ConsultasGeneric {

	static String tag = "ConsultasGeneric";

	/**
	 * Set by initialize, an instance method that writes this static field; until it runs this
	 * stays null, and getDataBase catches the resulting exception and returns whatever mDb held.
	 */
	static DataBaseHelperInAsset dataBaseHelperInAsset;

	/**
	 * One shared handle: every getDataBase call closes it and replaces it, so any database
	 * reference taken from an earlier call is closed by a later one.
	 */
	static SQLiteDatabase mDb;

	/**
	 * The padded fragments carry their own surrounding spaces, while insertInto and VALUES get
	 * explicit spaces in the insertInto method.
	 */
	static String insertInto = "INSERT INTO";
	static String VALUES = "VALUES";
	static String SELECT_ALL = "SELECT * ";
	static String FROM = " FROM ";
	static String JOIN = " JOIN ";
	static String NATURAL_JOIN = " NATURAL JOIN ";
	static String ON= " ON ";
	static String WHERE= " WHERE ";
	static String AND= " AND ";
	static String LIKE= " LIKE ";
	
	/**
	 * Se inicializa la comunicación con la db con el llamado de este "public"
	 * método.
	 * 
	 * @param context
	 * Contexto de la aplicación desde donde se llama a la inicialización.
	 * @param dataBaseName
	 * nombre la base de datos
	 * @param versionDataBase
	 * número de versión de la db definida por el usuario.
	 */
	public void initialize(Context context, String dataBaseName,
			int versionDataBase, String application_package,
			String path_dataBase_assets) {

		dataBaseHelperInAsset = new DataBaseHelperInAsset(context,
				dataBaseName, versionDataBase,
				application_package, path_dataBase_assets);
	}

	/**
	 * Ejecuta la query dada y devuelve el Cursor con el resultado, ya cargado
	 * antes de cerrar la base de datos.
	 * @param query
	 * @return
	 */
	protected static Cursor postFetch(String query) {

		// The local mDb shadows the static field but refers to the same handle that getDataBase
		// just stored there.
		SQLiteDatabase mDb =  getDataBase();
		Cursor c = mDb.rawQuery(query, null);
		// getCount makes the cursor run the query and fill its window, so the rows are loaded
		// before the database is closed on the next line.
		c.getCount();
		mDb.close();
		return c;
	}

	/**
	 * Obtiene de un Cursor, una columna del tipo entero
	 * @param columName
	 * @param c
	 * @return
	 */
	public static int getInt(String columName, Cursor c) {		
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is absent; the
		// same applies to every getter below.
		int columIndex = c.getColumnIndexOrThrow(columName);
		int resultado = c.getInt(columIndex);
		return resultado;
	}

	/**
	 * Obtiene de un Cursor, una columna del tipo long
	 * @param columName
	 * @param c
	 * @return
	 */
	public static Long getLong(String columName, Cursor c) {

		int columIndex = c.getColumnIndexOrThrow(columName);
		// Autoboxed from the primitive, so the returned Long is never null.
		Long resultado = c.getLong(columIndex);
		return resultado;
	}

	/**
	 * Obtiene de un Cursor, una columna del tipo String
	 * @param columName
	 * @param c
	 * @return
	 */
	public static String getString(String columName, Cursor c) {		
		int columIndex = c.getColumnIndexOrThrow(columName);
		String resultado = c.getString(columIndex);
		return resultado;
	}

	/**
	 * Obtiene de un Cursor, una columna del tipo Date
	 * @param columName
	 * @param c
	 * @return
	 */
	public static Date getDate(String columName, Cursor c) {

		Date resultado;
		int columIndex = c.getColumnIndexOrThrow(columName);
		// Read as text, so values in any stored format reach the parsers below.
		String d = c.getString(columIndex);
		
		// A null column, the literal text "null" and the empty string all map to a null Date.
		if (d==null||d.equals("null")||d.equals("")) {
			resultado = null; 
		}
		else {	
			DateFormat dateFormat;
			
			// The default-locale date format is tried first; a value such as one in the
			// "dd-MM-yyyy HH:mm:ss" layout fails here and falls through to parseaDate.
			dateFormat = DateFormat.getDateInstance();
			
			try {
				resultado = dateFormat.parse(d);
			} catch (ParseException e1) {				
				resultado = parseaDate(d);				
			}
		}
		
		return resultado;
	}

	/**
	 * Intenta parsear la fecha-tiempo probando varios formatos en orden.
	 * Devuelve null si ninguno coincide.
	 * @param fechaResultado
	 * @return
	 */
	public static Date parseaDate(String fechaResultado) {

		// The patterns are tried in a fixed order, each in the default locale, and the first that
		// parses wins; EEE and MMM match against that locale's day and month names.
		String patron = "EEE, dd MMM yyyy HH:mm:ss Z";
		SimpleDateFormat esquemaFecha = new SimpleDateFormat(patron);	
		Date resultado = null;
		try {
			resultado = esquemaFecha.parse(fechaResultado);

		} catch (ParseException e) {

			// Each failure moves to the next pattern one nesting level deeper, and resultado stays
			// null until a parse succeeds.
			patron = "dd-MM-yyyy HH:mm:ss";
			SimpleDateFormat esquemaFecha2 = new SimpleDateFormat(patron);

			try {
				resultado = esquemaFecha2.parse(fechaResultado);

			} catch (Exception e1) {

				patron = "dd-MM-yyyy ";
				SimpleDateFormat esquemaFecha3 = new SimpleDateFormat(patron);

				try {
					resultado = esquemaFecha3.parse(fechaResultado);

				} catch (Exception e2) {

					patron = "d-MM-yyyy HH:mm:ss";
					SimpleDateFormat esquemaFecha4 = new SimpleDateFormat(patron);

					try {
						resultado = esquemaFecha4.parse(fechaResultado);

					} catch (Exception e3) {

						patron = "dd-M-yyyy HH:mm:ss";
						SimpleDateFormat esquemaFecha5 = new SimpleDateFormat(patron);

						try {
							resultado = esquemaFecha5.parse(fechaResultado);

						} catch (Exception e4) {

							patron = "d-M-yyyy HH:mm:ss";
							SimpleDateFormat esquemaFecha6 = new SimpleDateFormat(patron);

							try {
								resultado = esquemaFecha6.parse(fechaResultado);

							} catch (Exception e5) {
								// When every pattern fails the error is only logged and null is
								// returned, the same result getDate gives for an empty column.
								Log.e(tag,"error al parsear la fecha " +
										"resultado '"+fechaResultado+"'");
							}
						}
					}
				}
			} 
		}
		return resultado;
	}

	/** 
	 * Obtiene de un Cursor, una columna del tipo double
	 * @param columName
	 * @param c
	 * @return
	 */
	public static double getDouble(String columName, Cursor c) {
		int columIndex = c.getColumnIndexOrThrow(columName);
		double resultado = c.getDouble(columIndex);
		return resultado;
	}

	/**
	 * Obtiene de un Cursor, una columna del tipo boolean
	 * @param columName
	 * @param c
	 * @return
	 */
	public static Boolean getBoolean(String columName, Cursor c) {

		int columIndex = c.getColumnIndexOrThrow(columName);
		// Read as text: "true" in any letter case or exactly "1" gives true; anything else,
		// including null, "0" or "yes", gives false.
		String resultadoString = c.getString(columIndex);				

		if("true".equalsIgnoreCase(resultadoString)){
			return true;
		} else if("1".equals(resultadoString)){
			return true;
		} else {
			return false;
		}		
	} //end Boolean getBoolean

	/**
	 * Comprueba si existe ese ID en la tabla. Recibe como parámetros
	 * el nombre de la tabla, nombre de la columna que contiene el ID y el valor de ese ID.
	 * Si la consulta falla por estado ilegal, retorna true.
	 * @param tabla
	 * @param rowIDName
	 * @param objectID
	 * @return
	 */
	private static synchronized boolean existe(String tabla, String rowIDName, 
			Object objectID){

		// Returns true when at least one row has rowIDName equal to objectID's string form, passed
		// as a bound argument rather than spliced into the SQL; objectID must not be null, because
		// toString is called outside the catch.
		Cursor c = null;		
		SQLiteDatabase mDb =  getDataBase();

		try {
			c = mDb.query(tabla,new String[]{
					rowIDName},
					rowIDName+" = ?",
					new String[]{objectID.toString()},null,null,null);
		} catch (IllegalStateException e) {
			// c is still null here because query never returned; answering true makes callers
			// treat the ID as present.
			e.printStackTrace();
			mDb.close();
			if(c!=null)
				c.close();
			return true;
		}

		// Both branches close the database and the cursor before returning, so nothing stays open
		// after the check.
		if (c.getCount() > 0) {

			mDb.close();
			c.close();
			return true;			
		} else {		
			mDb.close();
			c.close();
			return false;			
		}

	}

	/**
	 * Método para obtener la base de datos. Cierra la anterior si estaba abierta.
	 * Requiere que se haya llamado antes al método public void initialize.
	 */
	public static SQLiteDatabase getDataBase(){

		// The previous handle is closed first, so at most one handle from this class is open at a
		// time; a failure while closing is only printed.
		if(mDb!=null)		
			try {
				mDb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		try {
			// On failure the exception is printed, and mDb keeps its previous, already closed
			// value (or null), which the caller then uses.
			mDb = dataBaseHelperInAsset.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDb;
	}
	
	/**
	 * Método que se encarga de ejecutar una acción sobre la base de datos
	 * @param sql
	 */
	private static void execSQL(String sql){
		
		SQLiteDatabase mDb =  getDataBase();
		try {
			// Any exception is logged with the SQL and rethrown, and the finally block closes the
			// handle either way.
			mDb.execSQL(sql);
		} catch (Exception e) {
			Log.e(tag, "La operaci\ufffdn SQL: "+sql+" || No se pudo ralizar");
			Log.e(tag, "No se pudo ralizar. "+e.toString());
			throw e;
		} finally {
			try {
				mDb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * InsertaInto para el comando SQL. Si la sentencia falla, lanza la SQLException.
	 * @param tabla
	 * @param columns
	 * @param values
	 */
	public static void insertInto(String tabla, String columns, String values){
		
		// Parts are joined verbatim with single spaces, so columns and values must already carry
		// their parentheses and quoting: tabla "t", columns "(a,b)" and values "(1,'x')" give
		// INSERT INTO t (a,b) VALUES (1,'x').
		String sql = insertInto+" "+tabla+" "+columns+" "+VALUES+" "+values;
		
		execSQL(sql);
	}
}
