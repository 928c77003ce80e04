package com.beltaren.INeedSpace.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * NewApi is suppressed because the only newer call, Cursor.getType, is guarded by an SDK version
 * check in obtainAtributeValue.
 */
@SuppressLint("NewApi") 
public class DBAdapter {

	public static final String AND = " AND ";
	public static final String WHERE = " WHERE ";
	private static DBAdapter dbAdapter;
	private HashMap<String, DBHelper> dbHelperHashMap;
	public static final String FROM = " FROM ";
	public static final String ON = " ON ";
	public static final String JOIN = " JOIN ";
	public static final String SELECT_ALL = "SELECT * ";
	public static final String NATURAL_JOIN = " NATURAL JOIN ";
	public static final String NULL = "null";
	private static final String insertInto = "INSERT INTO";
	private static final String VALUES = "VALUES";
	private HashMap<String,SQLiteDatabase> dbHashMap;
	private int dbOpened;
	/**
	 * Constructor
	 */
	public DBAdapter(){
		super();
		dbOpened = 0;
	}
	/**
	 * Obtener la instancia de la clase
	 * @return
	 */
	public static DBAdapter getInstance(){
		if (dbAdapter==null) {
			dbAdapter = new DBAdapter();
		}
		return dbAdapter;
	}
	
	/**
	 * Inicializar la clase para que sea usada.
	 * @param context {@link Context}
	 * @param dataBaseName name of data base to use 
	 * @param dataBaseVersion data base version
	 * @param dbCreator {@link DBCreator}
	 * @param dbInitializer {@link IDBInitializeData}
	 * @throws SQLException 
	 */
	public void init(Context context,String dataBaseName,int dataBaseVersion,DBCreator dbCreator,IDBInitializeData dbInitializer) throws SQLException{
		DBHelper dbHelper = getDBHelperHashMap().get(dataBaseName);
		Log.w("tag","0- init dbHelper "+dbHelper);
		// A helper is reused unless the requested version differs, in which case the new helper
		// replaces it. The SQLiteDatabase already cached under this name is not touched here, and
		// open keeps returning it while it is open.
		if (dbHelper==null || dbHelper.getDataBaseVersion()!=dataBaseVersion) {
			Log.w("tag","1- init dbHelper "+dbHelper);
			dbHelper = new DBHelper(context,dataBaseName,dataBaseVersion,dbCreator,dbInitializer);
			addDBHelper(dataBaseName ,dbHelper);
		}
	}
	/**
	 * Abrir data base para ser usada
	 * @param dataBaseName
	 * @return {@link DBAdapter}
	 */
	public DBAdapter open(String dataBaseName){
		DBHelper dbHelper = getDBHelperHashMap().get(dataBaseName);
		if (dbHelper!=null) {
			try{
			HashMap<String,SQLiteDatabase> dbHashMap = getDBHashMap();
			SQLiteDatabase mDb = dbHashMap.get(dataBaseName);
			
				if (mDb==null) {
					mDb = dbHelper.getWritableDatabase();
					dbHashMap.put(dataBaseName, mDb);
					setForeignKeyConstraintsEnabled(mDb, true);
				}else{
					Log.w(getClass().getCanonicalName(),dbOpened+" La SQLiteDatabase ya estaba creada");
					if (!mDb.isOpen()) {
						Log.w(getClass().getCanonicalName(),dbOpened+" La SQLiteDatabase no estaba abierta");
						mDb = dbHelper.getWritableDatabase();
						dbHashMap.put(dataBaseName, mDb);
						setForeignKeyConstraintsEnabled(mDb, true);
					}else{
						Log.w(getClass().getCanonicalName(),dbOpened+" La SQLiteDatabase ya estaba abierta");
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	private void setForeignKeyConstraintsEnabled(SQLiteDatabase db, boolean active) {
	    if (active)
	    	db.execSQL("PRAGMA foreign_keys = ON");
	    else{
	    	db.execSQL("PRAGMA foreign_keys = OFF");
	    }
	}
	private void addDBHelper(String dataBaseName,DBHelper dbHelper){
		if (dbHelperHashMap==null) {
			dbHelperHashMap = new HashMap<String,DBHelper>();
		}
		Log.d("tag","addDBHelper "+dataBaseName+" --> "+dbHelper);
		getDBHelperHashMap().put(dataBaseName, dbHelper);
	}
	/**
	 * Cerrar data base
	 * @param dataBaseName
	 * @return true or false is successd or not
	 */
	public boolean close(String dataBaseName){
		// Returns true whenever a helper is registered for the name. It only lowers the open
		// counter; the cached SQLiteDatabase is left open and stays in the map.
		boolean result = false;
		DBHelper dbHelper = getDBHelperHashMap().get(dataBaseName);
		if (dbHelper!=null) {
			Log.w("DBAdapter",dbOpened+" DB closing "+dataBaseName);
			result = true;
			try{
				dbOpened--;
			}catch(Exception e){
				Log.w("DBAdapter","\u00ac\u00b0\u00ac\u00b0DB ya estaba cerrada!! "+dataBaseName);
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * Devuelve todos los datos del cursor
	 * @param dbName name of the data base
	 * @param tabla nombre de la tabla
	 * @param columsNames nombre de las columnas
	 * @param selection condicion de selecci√≥n
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return List<HashMap<String,Object>> datos de la tabla 
	 */
	public List<HashMap<String,Object>> fetchConcrete(String dbName, String tabla, String[] columsNames, String selection,String groupBy, String having,String orderBy){
		List<HashMap<String,Object>> result = null;
		Cursor cursor = null;
		SQLiteDatabase db = getDb(dbName);
		if (db!=null) {
			cursor = db.query(tabla, columsNames, selection, null,groupBy, having, orderBy);
		}else{
			Log.e("tag", " fetchConcrete db null dbName "+dbName);
		}
		if(cursor!=null){
			result = getFetchGenericoConCursor(cursor);
		}
		// The cursor's rows are already copied into result, so the database can be released before
		// the cursor is closed.
		close(dbName);
		if (cursor!=null) {
			cursor.close();
		}else{
			Log.e("tag", "cursor es null tabla "+tabla+", columsNames "+columsNames+", selection "+selection + ", groupBy" +groupBy);
		}
		return result;
	}	
	
    private Cursor fetchGenerico(SQLiteDatabase db,String tableName) {
    	String sql = ""
    			+"SELECT *  " 
				+FROM 	 
    			+tableName;
    	Cursor c = db.rawQuery(sql, null);
    	// getCount makes the cursor run the query before it is returned to the caller.
    	c.getCount();
    	return c;
     }
        
    /**
     * Consultar que todas las tablas que componen la base de datos
     * @param db
     * @param dbName
     * @return
     */
    public List<String> fetchTablesName(SQLiteDatabase db,String dbName) {
    	String sql = ""
    			+ "select name from sqlite_master where type = 'table'";
    	Cursor c = db.rawQuery(sql, null);
    	List<HashMap<String,Object>> list = getFetchGenericoConCursor(c);
    	List<String> nameTables = new ArrayList<String>();
    	if (list!=null) {
    		Iterator<HashMap<String,Object>> iterator = list.iterator();
        	while(iterator.hasNext()){
        		HashMap<String,Object> hashMap = iterator.next();
        		// The query selects only the name column, so each row holds exactly one value, the
        		// table name. sqlite_master can also list SQLite's own tables.
        		Collection<Object> values = hashMap.values();
        		Iterator<Object> iteratorList = values.iterator();
        		while(iteratorList.hasNext()){
        			nameTables.add((String) iteratorList.next());
        		}
        	}
		}
    	return nameTables;
     }

    private List<HashMap<String,Object>> getFetchGenericoConCursor(Cursor c) {
    	List<HashMap<String,Object>> objetos = new LinkedList<HashMap<String,Object>>();
    	c.moveToFirst();
    	// moveToFirst followed by moveToPrevious leaves the cursor before the first row, so the
    	// moveToNext loop visits every row starting at row 0. With no rows, both moves fail and
    	// the list comes back empty. This method closes the cursor it is given.
    	c.moveToPrevious();
    	while(c.moveToNext()){
    		HashMap<String, Object> objeto = new HashMap<String, Object>();
    		int columCount = c.getColumnCount();
    		for (int i = 0; i < columCount; i++) {
    			String columName = c.getColumnName(i);
    			Object atributeValue= obtainAtributeValue(c, i,columName);
    			objeto.put(columName, atributeValue);
			}
    		objetos.add(objeto);
    	}
    	c.close();
    	return objetos;
    }


     
     /*
      * ---------------------------------------------
      * ---------------------------------------------
      * -------FIN METODOS PUBLICOS FETCH... ALL-----
      * ---------------------------------------------
      * ---------------------------------------------
      */


	/**
	 * Insertar fila de la tabla
	 * @param db
	 * @param tableName
	 * @param columIDName
	 * @param idRow
	 * @param values
	 */
	public void insert(SQLiteDatabase db,String tableName,String columIDName,Object idRow, HashMap<String,Object> values) {
		// exists returns the table's column names only when no row has this id. It returns null
		// when the row is already there, so an existing row is logged and never inserted twice.
		String[] columNamesArray = exists(db, tableName, columIDName, idRow);

		if (columNamesArray!=null) {
			String valores = "(";
			String columNames = "(";
			List<Object> bindArgs = new ArrayList<Object>();
			for (int i = 0; i < columNamesArray.length; i++) {
				Object valor = values.get(columNamesArray[i]);
				
				if (valor!=null) {
					valores+="?";
					bindArgs.add(valor.toString());
					columNames+=columNamesArray[i];

					if (i<columNamesArray.length-1) {
						valores+=",";
						columNames+=",";
					}	
					
				}
						
			}
			// A trailing comma is left when the last column has no value. For columns (A,B,C) with
			// A=1, B=2 and C absent, the strings are "(?,?," and "(A,B,", which become "(?,?)" and
			// "(A,B)" here. A missing middle column needs no trim, since a comma is added only
			// after a value.
			if (valores.endsWith(",")) {
				valores = valores.substring(0,valores.length()-1);
				columNames = columNames.substring(0,columNames.length()-1);
			}
			valores+=")";
			columNames+=")";

			insertInto(db, tableName, columNames, valores, bindArgs.toArray());
		}else{
			Log.w(this.getClass().getCanonicalName(),"el "+tableName+" ya existe "+idRow);
		}	
	}
	
	/**
	 * Insertar fila a la tabla con db abierta
	 * @param db data base
	 * @param tableName nombre de la tabla
	 * @param values valores de l fila
	 */
	public long insert(SQLiteDatabase db,String tableName, HashMap<String,Object> values) {
		ContentValues contentValues = new ContentValues();
		Set<String> keySetColums = values.keySet();
		Iterator<String> iteratorKeySet = keySetColums.iterator();
		while(iteratorKeySet.hasNext()){
			String key = iteratorKeySet.next();
			Object value = values.get(key);
			// Null values are left out, so those columns take their default. Every other value is
			// stored as its string form.
			if (value!=null) {
				contentValues.put(key, value.toString());
			}
		}
		return insertInto(db, tableName,contentValues);
	}

	private void insertInto(SQLiteDatabase db, String table, String nombreColumnas,
			String valores, Object[] bindArgs) {
		String sql = ""+insertInto+" "+table+" "+nombreColumnas+" "+VALUES+" "+valores;
		execSQL(db, sql, bindArgs);
	}
	
	private long insertInto(SQLiteDatabase db, String table, ContentValues values) {
		// SQLiteDatabase.insertOrThrow returns the new row id, and throws SQLException if the
		// insert fails.
		return db.insertOrThrow(table, null, values);
	}

	/**
	 * Actualizar datos de la tabla
	 * @param db
	 * @param tableName nombre de la tabla
	 * @param columName nombre de la columna
	 * @param value nuevo valor a almacenar
	 * @param columIDName nombre de la columna que contiene el idRow de la fila
	 * @param idRow identificador de la fila
	 */
	public void updateValue(SQLiteDatabase db, String tableName,
			String columName, Object value, String columIDName,int idRow) {
		// The new value is bound as a parameter, while idRow is written into the SQL text. value
		// must not be null, because toString is called on it.
		String sql = ""+
    			"UPDATE "+tableName+" " +
    			"SET "+columName+" = ? " +
    			"WHERE "+columIDName+" = "+idRow;
		execSQL(db, sql, new Object[]{value.toString()});
	}

	/**
	 * UPDATE de una fila de la tabla
	 * @param db
	 * @param tableName
	 * @param columIDName
	 * @param idRowValue
	 * @param values
	 */
	public void update(SQLiteDatabase db,String tableName,String columIDName,Object idRowValue
			, HashMap<String,Object> values) {
		// getColumsNames returns the table's column names even when no row has this id, so the
		// UPDATE is built regardless and then matches zero rows.
		String[] columNamesArray = getColumsNames(db, tableName, columIDName, idRowValue);
		if (columNamesArray!=null) {
			String set = "";
			List<Object> bindArgs = new ArrayList<Object>();
			for (int i = 0; i < columNamesArray.length; i++) {
				Object valor = values.get(columNamesArray[i]);
				
				if (valor!=null) {
					set+=""+columNamesArray[i]+" = ?";
					bindArgs.add(valor.toString());
					if (i<columNamesArray.length-1) {
						set+=",";
					}	
				}				
			}
			// Same trailing-comma trim as in insert. For columns (A,B) with only A set, "A = ?,"
			// becomes "A = ?".
			if (set.endsWith(",")) {
				set = set.substring(0,set.length()-1);
			}
			updateExecSQL(db, tableName, columIDName, idRowValue, set, bindArgs.toArray());
		}else{
			Log.w(this.getClass().getCanonicalName(),"el "+tableName+" ya existe "+idRowValue);
		}	
	}



	private static void updateExecSQL(SQLiteDatabase db, String tableName,String columIDName, Object id, String set, Object[] bindArgs) {
		String sql = ""+
    			"UPDATE "+tableName+" " +
    			"SET "+set+" " +
    			"WHERE "+columIDName+" = ?";
		List<Object> args = new ArrayList<Object>(Arrays.asList(bindArgs));
		args.add(id.toString());
		execSQL(db, sql, args.toArray());
	}
	/**
	 * Saber si la fila ya existe en la tabla.
	 * @param db
	 * @param table
	 * @param rowIdName
	 * @param idValue
	 * @return nombres de las columnas si la fila no existe, null si ya existe
	 */
	public synchronized String[] exists(SQLiteDatabase db, String table,
			String rowIdName, Object idValue){
		String[] tableColumNames = null;
		SQLiteDatabase mDb = db;
		Cursor c = null;
		boolean isCloseCursor = false;
		// Without an id, the whole table is queried just to read its column names.
		if (idValue==null) {
			String sql = ""
	    			+"SELECT *  " 
					+FROM 	 
	    			+table;
			c = mDb.rawQuery(sql, null);
		}else{
			try{
				String sql = ""+
				"SELECT *  "+
				FROM+
				table+" MT"+
					WHERE+" MT."+rowIdName+" = ?";
				c = mDb.rawQuery(sql, new String[]{idValue.toString()});
			} catch (IllegalStateException e) {
				e.printStackTrace();
				if (isCloseCursor) {
					c.close();
				}
				return null;
			}
			if (c.getCount()>0) {
				c.close();
				return null;
			}
		}
		if (!c.isClosed()) {
			tableColumNames = c.getColumnNames();
		}
		c.close();
		return tableColumNames;
	}
	/**
	 * Obtener el identificador de la tabla
	 * @param db
	 * @param table
	 * @param rowIdName
	 * @param idValue
	 * @param rowRealIDName
	 * @return
	 */
	public synchronized Object existsID(SQLiteDatabase db, String table,
			String rowIdName, Object idValue, String rowRealIDName){
		return existsID(db, table, rowIdName, idValue, rowRealIDName,null);
	}
	/**
	 * Obtener el identificador de la tabla validando mediante una consulta generica
	 * @param db
	 * @param table
	 * @param rowIdName
	 * @param idValue
	 * @param rowRealIDName
	 * @param whereClause
	 * @return
	 */
	public Object existsID(SQLiteDatabase db, String table,
			String rowIdName, Object idValue, String rowRealIDName, String whereClause){
		Object result = null;
		if (idValue!=null) {
			Cursor c = null;
			String endWhereClause = "";
			// The extra clause is ANDed with the id condition and is inserted into the SQL as
			// given.
			if(whereClause!=null){
				endWhereClause=AND+whereClause;
			}
			String sql = ""+
			"SELECT *  "+
			FROM+
			table+" MT"+
				WHERE+" MT."+rowIdName+" = ?"
				+endWhereClause;
			try {
				c = db.rawQuery(sql, new String[]{idValue.toString()});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Returns a value only when exactly one row matches. Zero or several matches give
			// null.
			if (c!=null && c.getCount()==1) {
				int columIndex = c.getColumnIndex(rowRealIDName);
				c.moveToFirst();
				result= obtainAtributeValue(c, columIndex, rowRealIDName);
			}
			if (c!=null) {
				c.close();
			}
		}
		return result;
	}
	/**
	 * Borrar una fila dentro de la tabla
	 * @param mDb
	 * @param tableName
	 * @param columIDName
	 * @param idRow
	 * @param whereClause
	 */
	public void delete(SQLiteDatabase mDb, String tableName,String columIDName,Object idRow, String whereClause) {
		String finalWhereClause = whereClause;
		if (finalWhereClause==null) {
			finalWhereClause ="";
		}else{
			finalWhereClause = AND+finalWhereClause;
		}
		if (idRow!=null) {
			// The id is bound as a parameter. A null whereClause leaves only the id condition.
			mDb.delete(tableName, columIDName+" = ?"+finalWhereClause, new String[]{idRow.toString()});
		}else{
			Log.w("tag", "idRow was null unable to delete");
		}
	}
	/**
	 * Elimina una fila o todas dependiendo del where que se le proporcione
	 * @param db 
	 * @param table
	 * @param whereClause
	 * @return
	 */
	public int delete(SQLiteDatabase db, String table, String whereClause){
		int result = 0;
		if (db!=null) {
			// A null whereClause deletes every row in the table. A null db deletes nothing and
			// returns 0.
			result =  db.delete(table, whereClause, null);
		}
		return result;
	}
	/**
	 * Obtener una lista de elementos que estan en una tabla primaria y foanea, usando join
	 * @param tableMainName
	 * @param tableFKName
	 * @param tableMainFKColumName
	 * @param tableFKIDColumName
	 * @param idFK
	 * @param tableJoinName
	 * @param tableMainJoinColumName
	 * @param tableJoinIDColumName
	 * @return
	 */
	public List<HashMap<String,Object>> getListFromDBFKJoin(SQLiteDatabase db, String tableMainName
			, String tableFKName, String tableMainFKColumName
			, String tableFKIDColumName
			, Object idFK
			, String tableJoinName, String tableMainJoinColumName
			, String tableJoinIDColumName) {
		Cursor c = fetchGenericoFKJoin(db, tableMainName
				, tableFKName, tableMainFKColumName
				, tableFKIDColumName, idFK, tableJoinName
				, tableMainJoinColumName, tableJoinIDColumName);
		List<HashMap<String,Object>> objetos = getFetchGenericoConCursor(c);
		c.close();
		return objetos;
	}
	
    private Cursor fetchGenericoFKJoin(SQLiteDatabase mDb, String tableMainName, String tableFKName, 
    		String tableMainFKColumName, String tableFKIDColumName, Object idFK, String tableJoinName
    		, String tableMainJoinColumName, String tableJoinIDColumName) {
    	
    	// idFK must not be null, since toString is called on it.
    	String idFKValue = idFK.toString();
    	// Implicit join of the three tables. Rows are kept where the main table's foreign key
    	// equals both the FK table's id and the bound idFK, and the main table's join column
    	// equals the join table's id.
    	String sql = ""
    	+"SELECT *  " 
		+FROM 	 
    	+tableMainName+" TM, "+
    	tableFKName+" TFK, "+
    	tableJoinName+" TJ "+
		WHERE+" TM."+tableMainFKColumName+" = "+"TFK."+tableFKIDColumName+AND+
		"TM."+tableMainFKColumName+" = ?"+AND+
		"TM."+tableMainJoinColumName+" = "+"TJ."+tableJoinIDColumName;
    	
    	Cursor c = null;
    	// Returns null when no database is given.
    	if (mDb!=null) {
    		
    		c = mDb.rawQuery(sql, new String[]{idFKValue});
    		c.getCount();
		}
    	return c;
     }
     
     /**
      * Ejecutar instruccion sql
      * @param db
      * @param sql
      * @param bindArgs valores para los parametros de la instruccion
      */
	private static void execSQL(SQLiteDatabase db, String sql, Object[] bindArgs) {
		SQLiteDatabase mDb = db;
		try{
			// A failure is logged and thrown on, so callers learn that the statement did not run.
			mDb.execSQL(sql, bindArgs);
  		}catch(Exception e){
  			Log.e(sql, "La operaci\u221a\u2265n SQL: "+sql+" No se pudo ralizar");
  			Log.e(sql, "No se pudo ralizar. "+e.toString());
      		throw e;
      	}
	}
	
	 /*
     * ---------------------------------------------
     * ---------------------------------------------
     * -------METODOS PUBLICOS PARA FECTH ALL-------
     * ---------------------------------------------
     * ---------------------------------------------
     */
     
     
     /**
      * Obtener todas las filas de la tabla
      * @return
      */
     public List<HashMap<String, Object>> getListFromDB(SQLiteDatabase db,String tableName) {
    	 Cursor c = fetchGenerico(db, tableName);
    	 List<HashMap<String, Object>> objetos = getFetchGenericoConCursor(c);
    	 c.close();
    	 return objetos;
     }
     
     
     /**
      * Obtener valor del atributo que esta en Cursor.
      * @param c
      * @param columIndex
      * @param columName
      * @return objeto java que contiene la informacion del atributo del objeto
      */
	private Object obtainAtributeValue(Cursor c, int columIndex,
			String columName) {
		Object value = null;
		// Cursor.getType exists only from HONEYCOMB on. Older devices guess the type from the
		// column name prefix instead, and any other column is read as a string.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
			final int type = c.getType(columIndex);
			switch (type) {
			// getString on a NULL field yields null, so SQL NULL maps to a Java null.
			case Cursor.FIELD_TYPE_NULL:{
				value = c.getString(columIndex);
				break;
			}
			case Cursor.FIELD_TYPE_INTEGER:{
				// Integer columns come back as Integer, which is what getInteger casts to, unless
				// the value needs more than 32 bits, such as a time in milliseconds: then a Long.
				long longValue = c.getLong(columIndex);
				value = longValue;
				if (longValue == (int) longValue) {
					value = (int) longValue;
				}
				break;
			}
			case Cursor.FIELD_TYPE_FLOAT:{
				value = c.getDouble(columIndex);
				break;
			}
			case Cursor.FIELD_TYPE_STRING:{
				value = c.getString(columIndex);
				break;
			}
			// Blob columns are not read and always map to null.
			case Cursor.FIELD_TYPE_BLOB:{
				break;
			}
			}
		}else{
			if (columName.startsWith("NU_")||columName.startsWith("ID_")||columName.startsWith("FK_")) {
				value = c.getInt(columIndex);
			}else if (columName.startsWith("TX")) {
				value = c.getString(columIndex);
			}else if (columName.startsWith("FL")) {
				value = c.getFloat(columIndex);
			}else{
				try{
					value = c.getString(columIndex);
				}catch(Exception e){
					e.printStackTrace();
				}
			} 
		}
		return value;
	}

	

	/**
	 * Obtener los nombres de las columnas de una fila.
	 * @param db
	 * @param tableName
	 * @param rowIdName
	 * @param idValue
	 * @return
	 */
	 public synchronized String[] getColumsNames(SQLiteDatabase db, String tableName,
			String rowIdName, Object idValue){
		String[] result  = null;
		if (idValue!=null) {
			String sql = ""+
			"SELECT *  "+
			FROM+
			tableName+" MT"+
				WHERE+" MT."+rowIdName+" = ?";
			Cursor c = db.rawQuery(sql, new String[]{idValue.toString()});
			result = c.getColumnNames();
			c.close();
		}else{
			Log.e("tag","GET COLUM NAME IDVALUE NULL "+rowIdName);
		}
		
		return result;
	}

	/**
	 * Obtener la data base si aun no ha sido creada ser√° creada y si no existe se creara una nueva.
	 * @param dataBaseName nombre de la data base
	 * @return
	 */
	public SQLiteDatabase getDb(String dataBaseName) {
		SQLiteDatabase db = getDBHashMap().get(dataBaseName);
		// open is only called when no usable connection is cached. The counter rises only on that
		// path, so repeated calls on an open database leave it unchanged.
		if (db==null || !db.isOpen()) {
			DBAdapter dbAdapter = open(dataBaseName);
			db = getDBHashMap().get(dataBaseName);
			Log.w("DBAdapter",dbOpened+"DB opened "+dataBaseName+" dbAdapter = "+dbAdapter +" db = "+db);
			dbOpened++;
		}
		return db;
	}
	/**
	 * Consultar si la base de datos se encuentra abierta
	 * @param dataBaseName
	 * @return
	 */
	public boolean isOpen(String dataBaseName) {
		boolean result = false;
		SQLiteDatabase db = getDBHashMap().get(dataBaseName);
		if (db!=null) {
			result = db.isOpen();
		}
		return result;
	}
	
	public HashMap<String, DBHelper> getDBHelperHashMap() {
		if (dbHelperHashMap==null) {
			dbHelperHashMap = new HashMap<String,DBHelper>();
		}
		return dbHelperHashMap;
	}
	
	private HashMap<String, SQLiteDatabase> getDBHashMap() {
		if (dbHashMap==null) {
			dbHashMap = new HashMap<String,SQLiteDatabase>();
		}
		return dbHashMap;
	}
	
	public int getVersion(String dbName) {
		int version = 0;
		DBHelper dbHelper = getDBHelperHashMap().get(dbName);
		if (dbHelper!=null) {
			version = dbHelper.getDataBaseVersion();
		}
		
		return version;
	}

	/**
	 * Consultar todos los data base
	 */
	@Override
	public String toString() {
		String saltoLinea = "\n";
		StringBuffer result = new StringBuffer("***********************************");
		HashMap<String, DBHelper> hashMapDBHelper = getDBHelperHashMap();
		Set<String> keySet = hashMapDBHelper.keySet();
		Iterator<String> iteratorKeySet = keySet.iterator();
		while(iteratorKeySet.hasNext()){
			String dbName = iteratorKeySet.next();
			result.append(saltoLinea);
			result.append(saltoLinea);
			result.append(dbName);
			result.append(" Version --> "+hashMapDBHelper.get(dbName).getDataBaseVersion());
			// Every registered database is opened through getDb if needed, and every row of every
			// table is dumped.
			SQLiteDatabase db = getDb(dbName);
			List<String> tableNames = fetchTablesName(db, dbName);
			Iterator<String> iteratorTableNames = tableNames.iterator();
			while(iteratorTableNames.hasNext()){
				String tableName = iteratorTableNames.next();
				result.append("\n\n___"+tableName+"___");
				result.append(saltoLinea);
				List<HashMap<String, Object>> rows = getListFromDB(db, tableName);
				result.append(rows.toString());
			}
		}
		result.append(saltoLinea);
		result.append(saltoLinea);
		result.append(saltoLinea);
		result.append("***_-_-_-_-_-_-_-_-_-_-***");
		return result.toString();
	}
	/**
	 * Consultar la informacion de una data base en especial de todos las tablas que contiene.
	 * @param dbName
	 * @param tables
	 * @return
	 */
	public String toString(String dbName, String[] tables){
		StringBuffer result = new StringBuffer("***"+dbName+"***:\n\n");
		SQLiteDatabase db = getDb(dbName);
		if (db!=null) {
			for (int i = 0; i < tables.length; i++) {
				result.append("___"+tables[i]+"___");
				List<HashMap<String, Object>> list = getListFromDB(db, tables[i]);
				result.append(list.toString());
				result.append("\n\n");
			}
		}
		
		return result.toString();
	}
	public static Integer getInteger(HashMap<String,Object> hashMap,String columName){
		Integer result = null;
		Object tmp=hashMap.get(columName);
		if (tmp!=null) {
			try {
				// A value of another type, such as the Double read from a FLOAT column, fails the
				// cast and gives null.
				result = (Integer)tmp;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static String getString(HashMap<String,Object> hashMap,String columName){
		String result = null;
		Object tmp=hashMap.get(columName);
		if (tmp!=null) {
			try {
				// A non-String value fails the cast and gives null.
				result = (String)tmp;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
