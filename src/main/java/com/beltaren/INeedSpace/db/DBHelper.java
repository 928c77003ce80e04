package com.beltaren.INeedSpace.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Clase que admite el uso de SQLiteDatabase para gestionar todo el almacenamiento en bases de datos, delegando todo lo
 * necesario en clases concretas instanciadas mediante patrones de diseño.
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Copy of the version given at construction. setDataBaseVersion changes only this field, not
     * the version SQLiteOpenHelper compares against.
     */
    private int                            dataBaseVersion;

    /**
     * Atributo que contendrá el valor utilizado para la creación de las vistas de la base de datos.
     */
    private DBCreator                      dbCreator;

    /**
     * Atributo utilizado para la inserción de información en las tablas de la base de datos.
     */
    private IDBInitializeData              dbInitializer;

    /**
     * Constructor.
     * 
     * @param p_context
     *        contexto del motor de base de datos.
     * @param p_name
     *        nombre de la base de datos.
     * @param p_version_DB
     *        versión de la base de datos para crear las vistas de la base de datos.
     * @param p_creator
     *        creador de las vistas de la base de datos.
     * @param p_initializer
     *        insercción de los datos.
     */
    DBHelper(final Context p_context,
                    final String p_name,
                    final int p_version_DB,
                    final DBCreator p_creator,
                    final IDBInitializeData p_initializer) {
        // A null cursor factory makes SQLiteOpenHelper use its default cursors.
        super(p_context, p_name, null, p_version_DB);
        this.dbCreator = p_creator;
        this.dbInitializer = p_initializer;
        this.dataBaseVersion = p_version_DB;
    }

    /**
     * Invoked when the database is created for the first time.
     * 
     * @param p_db
     *        Database that is created
     */
    @Override
    public void onCreate(final SQLiteDatabase p_db) {
        // Only builds the schema. Initial data is loaded through dbInitData, which this method
        // does not call.
        createDBTable(p_db);
    }

    /**
     * Invoked when the database version changes; the specified oldVersion for the database is less than the given
     * newVersion
     * 
     * @param p_db
     *        Database that is upgraded
     * @param p_oldVersion
     *        Old database version
     * @param p_newVersion
     *        New database version
     */
    @Override
    public void onUpgrade(final SQLiteDatabase p_db, final int p_oldVersion, final int p_newVersion) {
        // Any version change drops every table and recreates it, so all stored rows are lost and
        // no data is carried across.
        eliminaTablas(p_db);
        onCreate(p_db);
    }

    /**
     * Método que crea las vistas en la base de datos.
     * 
     * @param p_db
     *        base de datos donde se inserta la información.
     */
    public void createDBTable(final SQLiteDatabase p_db) {
        dbCreator.createDBViews(p_db);
    }

    /**
     * Método utilizado para la inserción de datos a la base de datos.
     * 
     * @param p_context
     *        contexto del motor de base de datos.
     * @param p_db
     *        base de datos donde se inserta la información.
     */
    public void dbInitData(final Context p_context, final SQLiteDatabase p_db) {
        // A helper built without an initializer loads no data.
        if (dbInitializer != null) {
            dbInitializer.initDBData(p_context, p_db);
        }
    }

    /**
     * Método que elimina todas las tablas de la base de datos.
     * 
     * @param p_db
     *        Database that is upgraded
     */
    public void eliminaTablas(final SQLiteDatabase p_db) {
        dbCreator.dropTables(p_db);
    }

    public int getDataBaseVersion() {
        return dataBaseVersion;
    }

    public void setDataBaseVersion(final int p_dataBaseVersion) {
        this.dataBaseVersion = p_dataBaseVersion;
    }

}
