package com.beltaren.INeedSpace.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Clase abstracta que encapsula los métodos básicos para la creación de las vistas y definición de componentes de la
 * base de datos.
 * 
 */
public abstract class DBCreator {

    /**
     * Index of the column name within each row of a column-type matrix passed to createTable.
     */
    public static final int                   COLUM_NAME                       = 0;

    /**
     * Index of the SQL type within each row, so every row needs at least COLUM_TYPE + 1 = 2
     * entries.
     */
    public static final int                   COLUM_TYPE                       = 1;

    public static final String                TAG                              = "CreadorBaseDatos";

    public static final String                CREATE_TABLE                     = "create table if not exists";

    public static final String                DROP                             = "DROP TABLE IF EXISTS";

    public static final String                ESPACIO                          = " ";

    public static final String                COMMA                            = ",";

    public static final String                PARENTHESES                      = "(";

    public static final String                PARENTHESES2                     = ")";

    public static final String                CONSTRAINT                       = "CONSTRAINT";

    public static final String                FOREIGN_KEY                      = "FOREIGN KEY";

    public static final String                REFERENCES                       = "REFERENCES";

    public static final String                ON_DELETE_CASCADE                = "ON DELETE CASCADE";

    public static final String                INTEGER_SC                       = "integer";

    public static final String                TEXT_SC                          = "TEXT";

    public static final String                DOUBLE                           = "FLOAT";

    /**
     * These forms carry their own trailing comma for inline concatenation. createTable adds
     * separators itself, so its matrix takes the forms without a comma, such as INTEGER_SC or
     * TEXT_SC.
     */
    public static final String                INTEGER                          = " integer ,";

    public static final String                INTEGER_NN                       = " integer not null,";

    public static final String                INTEGER_NN_SC                    = INTEGER_SC + " not null";

    public static final String                TEXT                             = " TEXT,";

    public static final String                TEXT_NN                          = " text not null,";

    public static final String                CLAVE_PRIMARIA_NO_INCREMENTAL    = INTEGER_SC + " primary key";

    public static final String                CLAVE_PRIMARIA_STRING            = "text primary key";

    /**
     * Expands to "integer primary key autoincrement".
     */
    public static final String                PRIMARY_KEY_GENERICA_TYPE        = INTEGER_SC
                                                                                       + " primary key autoincrement";

    /**
     * Método que crea una tabla de datos.
     * 
     * @param p_db
     *        base de datos sobre la que se crea la tabla.
     * @param p_table_name
     *        nombre de la tabla que se crea.
     * @param p_tableColumsTypes
     *        matriz de datos que contiene tanto el nombre de las columnas, como el tipo de las columnas.
     * @param p_constraints
     *        valor para especificar opcionalmente una serie de propiedades sobre el contenido de la tabla.
     */
    protected void createTable(final SQLiteDatabase p_db,
                               final String p_table_name,
                               final String[][] p_tableColumsTypes,
                               final String p_constraints) {
        // For TABLE_WIDGET the finished statement is "create table if not exists TABLE_WIDGET (_id
        // integer primary key autoincrement,NU_ID_home_widget integer,TX_widget_name
        // TEXT,TX_widget_type TEXT);". Because of "if not exists", a repeat call does nothing, and
        // an existing table keeps its old columns.
        String l_consulta_sql = CREATE_TABLE + ESPACIO + p_table_name + ESPACIO + PARENTHESES;
        final StringBuilder l_cadena_creadora_tabla = new StringBuilder(l_consulta_sql);

        // Dependiendo de los componentes cargados en la matriz, se crea la tabla
        for (int i = 0; i < p_tableColumsTypes.length; i++) {
            l_cadena_creadora_tabla.append(p_tableColumsTypes[i][COLUM_NAME]);
            l_cadena_creadora_tabla.append(ESPACIO);
            l_cadena_creadora_tabla.append(p_tableColumsTypes[i][COLUM_TYPE]);
            // A comma goes between columns only, never after the last one. The constraint block
            // supplies its own leading comma below.
            if (i < p_tableColumsTypes.length - 1) {
                l_cadena_creadora_tabla.append(COMMA);
            }
        }

        // Null adds nothing. Any non-null value, even an empty one, adds a comma before it.
        if (p_constraints != null) {
            // Por si hay constraints ya definidas, se añaden las clausulas con la coma
            // para separarlas de las columnas.
            l_cadena_creadora_tabla.append(COMMA);
            l_cadena_creadora_tabla.append(p_constraints);
        }
        l_cadena_creadora_tabla.append(PARENTHESES2 + ";");
        p_db.execSQL(l_cadena_creadora_tabla.toString());
    }

    /**
     * Método que crea una tabla de datos deduciendo el tipo de cada columna a partir de su nombre.
     * 
     * @param p_db
     *        base de datos sobre la que se crea la tabla.
     * @param p_table_name
     *        nombre de la tabla que se crea.
     * @param p_tableColumsNames
     *        conjunto de nombres de las columnas que va a contener la tabla.
     * @param p_constraints
     *        valor para especificar opcionalmente una serie de propiedades sobre el contenido de la tabla.
     * 
     */
    protected void createTable(final SQLiteDatabase p_db,
                               final String p_table_name,
                               final String[] p_tableColumsNames,
                               final String p_constraints) {
        int l_id_index = 0;
        // One row per name with two slots: the name and its deduced type.
        final String[][] l_tableColumsTypes = new String[p_tableColumsNames.length][COLUM_TYPE + 1];
        for (final String l_column : p_tableColumsNames) {
            l_tableColumsTypes[l_id_index][COLUM_NAME] = l_column;

            // Según el prefijo del nombre se definirá su tipo
            l_tableColumsTypes[l_id_index][COLUM_TYPE] = translateType(l_column);

            l_id_index++;
        }

        createTable(p_db, p_table_name, l_tableColumsTypes, p_constraints);
    }

    /**
     * Prefix rules: "NU_", "ID_" and "FK_" give integer, any name starting with "FL" gives FLOAT,
     * and everything else gives TEXT. Matching is case-sensitive, so "nu_x" becomes TEXT.
     */
    private String translateType(final String l_columName) {
        String l_type = TEXT_SC;
        if (l_columName.startsWith("NU_") || l_columName.startsWith("ID_")
            || l_columName.startsWith("FK_")) {
            l_type = INTEGER_SC;
        } else if (l_columName.startsWith("FL")) {
            l_type = DOUBLE;
        }
        return l_type;
    }

    /**
     * Método que elimina las distintas tablas de la base de datos.
     * 
     * @param p_db
     *        base de datos sobre la que se ejecuta la acción.
     */
    protected void dropTables(final SQLiteDatabase p_db) {
        // Tables are dropped in the order getTablesNames returns. "IF EXISTS" lets this run even
        // when some tables were never created.
        final String[] l_tablesName = getTablesNames();
        final StringBuilder l_query_string = new StringBuilder();

        for (int i = 0; i < l_tablesName.length; i++) {
            l_query_string.setLength(0);
            l_query_string.append(DROP);
            l_query_string.append(ESPACIO);
            l_query_string.append(l_tablesName[i]);
            p_db.execSQL(l_query_string.toString());
        }
    }

    /**
     * Método que devuelve el nombre de todas las tablas de la base de datos.
     * 
     * @return nombre de todas las tablas.
     */
    public abstract String[] getTablesNames();

    /**
     * Crea las vistas de la base de datos
     * 
     * @param p_db
     *        base de datos
     */
    public abstract void createDBViews(final SQLiteDatabase p_db);

    /**
     * For (FK_widget, TABLE_WIDGET, _id) this gives "FOREIGN KEY(FK_widget) REFERENCES
     * TABLE_WIDGET(_id) ON DELETE CASCADE", meant as the constraint argument of createTable. The
     * cascade only acts when SQLite foreign-key enforcement is on for the connection.
     */
    protected String createForeignKeyOnDeleteConstraint(final String p_fk_actual_table,
                                                        final String p_esternalTable,
                                                        final String p_esternalTableKey) {
        return FOREIGN_KEY + PARENTHESES + p_fk_actual_table + PARENTHESES2 + ESPACIO + REFERENCES + ESPACIO + p_esternalTable
               + PARENTHESES + p_esternalTableKey + PARENTHESES2 + ESPACIO + ON_DELETE_CASCADE;
    }

}
