package com.beltaren.INeedSpace.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Interfaz de inicialización de los datos de una base de datos.
 * 
 */
public interface IDBInitializeData {

    /**
     * Carga los datos iniciales de la base de datos.
     * 
     * @param p_context
     *        contexto del motor de base de datos.
     * @param p_db
     *        base de datos donde se inserta la información.
     */
    public void initDBData(final Context p_context, final SQLiteDatabase p_db);
}
