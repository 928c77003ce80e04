/*
 * Declares the schema of the widget database and registers it with DBAdapter. The schema has three
 * tables: each button row points at a widget row, and each icon row points at a button row.
 * DBHelper calls createDBViews, which builds the tables parent first, while DBCreator.dropTables
 * walks TABLES. init hands a new instance of this creator to DBAdapter under DB_NAME, and
 * QueryWidget calls it when getDb returns no handle for that name.
 */
package com.beltaren.INeedSpace.db.INeedSpace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beltaren.INeedSpace.db.DBAdapter;
import com.beltaren.INeedSpace.db.DBCreator;

public class DBCreatorWidget extends DBCreator {

    public static final String  TABLE_WIDGET            = "TABLE_WIDGET";

    /**
     * All three tables name their key column "_id", so the three *_ID constants hold the same
     * string.
     */
    public static final String  TABLE_WIDGET_ID         = "_id";

    /**
     * The NU_, FK_ and TX_ prefixes match the ones DBCreator.translateType reads, but these tables
     * pass explicit types to createTable, so that prefix mapping is not applied to them.
     */
    public static final String  TABLE_WIDGET_NU_ID_HOME_WIDGET = "NU_ID_home_widget";

    public static final String  TABLE_WIDGET_TX_WIDGET_NAME       = "TX_widget_name";

    public static final String  TABLE_WIDGET_TX_TYPE    = "TX_widget_type";

    public static final String DB_NAME = "I_NEED_MORE_SPACE_WIDGET_DB";

    public static final String  TABLE_BUTTON            = "TABLE_BUTTON";

    public static final String  TABLE_BUTTON_ID         = "_id";

    public static final String  TABLE_BUTTON_FK_WIDGET  = "FK_widget";

    public static final String TABLE_BUTTON_NU_NUMBER   = "NU_number";

    public static final String TABLE_BUTTON_TX_CONFIG   = "TX_configuration";

    public static final String TABLE_ICON               = "TABLE_ICON";

    public static final String TABLE_ICON_ID            = "_id";

    public static final String TABLE_ICON_FK_BUTTON     = "FK_button";

    public static final String TABLE_ICON_TX_APP_NAME   = "TX_app_name";

    public static final String TABLE_ICON_TX_APP_PACKAGE_NAME = "TX_app_package";

    public static final String TABLE_ICON_NU_ORDER      = "NU_order";

    public static final String TABLE_ICON_NU_NUMBER_OF_CLICKS = "NU_number_of_clicks";

    /**
     * Each row is {column name, SQL type}, read by DBCreator.createTable at COLUM_NAME 0 and
     * COLUM_TYPE 1; row order becomes column order in the CREATE statement.
     */
    public static final String[][]  TABLE_WIDGET_TYPE               =
                                                                        { { TABLE_WIDGET_ID, PRIMARY_KEY_GENERICA_TYPE },
                                                                    {TABLE_WIDGET_NU_ID_HOME_WIDGET, INTEGER_SC},
                                                                    {TABLE_WIDGET_TX_WIDGET_NAME, TEXT_SC},
                                                                    {TABLE_WIDGET_TX_TYPE, TEXT_SC} };

    /**
     * FK_widget is a plain integer column here; its link to TABLE_WIDGET._id comes only from the
     * constraint string built in creaVistaWidget.
     */
    public static final String[][]  TABLE_BUTTON_TYPE               =
                                                                        { { TABLE_BUTTON_ID, PRIMARY_KEY_GENERICA_TYPE },
                                                                    {TABLE_BUTTON_FK_WIDGET, INTEGER_SC},
                                                                    {TABLE_BUTTON_NU_NUMBER, INTEGER_SC},
                                                                    {TABLE_BUTTON_TX_CONFIG, TEXT_SC}};

    public static final String[][]  TABLE_ICON_TYPE               =
                                                                        { { TABLE_ICON_ID, PRIMARY_KEY_GENERICA_TYPE },
                                                                            {TABLE_ICON_FK_BUTTON, INTEGER_SC},
                                                                            {TABLE_ICON_TX_APP_NAME, TEXT_SC},
                                                                            {TABLE_ICON_TX_APP_PACKAGE_NAME, TEXT_SC},
                                                                            {TABLE_ICON_NU_ORDER, INTEGER_SC},
                                                                            {TABLE_ICON_NU_NUMBER_OF_CLICKS, INTEGER_SC}};

    /**
     * dropTables issues one DROP TABLE IF EXISTS per entry, in this order: widget, button, then
     * icon.
     */
    public static final String[]    TABLES                       =
                                                                        {TABLE_WIDGET, TABLE_BUTTON, TABLE_ICON};

    @Override
    public void createDBViews(final SQLiteDatabase p_db) {
        creaVistaWidget(p_db);
    }

    /**
     * Crea una vista de widget de la aplicación
     * 
     * @param p_db
     *        base de datos del widget
     */
    public void creaVistaWidget(final SQLiteDatabase p_db) {

        // Tables are created along the reference chain: widget has no constraint, button
        // references widget, and icon references button.
        createTable(p_db, TABLE_WIDGET, TABLE_WIDGET_TYPE, null);

        // Yields "FOREIGN KEY(FK_widget) REFERENCES TABLE_WIDGET(_id) ON DELETE CASCADE", which
        // createTable appends after a comma: "create table if not exists TABLE_BUTTON (_id integer
        // primary key autoincrement,FK_widget integer,NU_number integer,TX_configuration
        // TEXT,FOREIGN KEY(FK_widget) REFERENCES TABLE_WIDGET(_id) ON DELETE CASCADE);".
        String l_constraints = createForeignKeyOnDeleteConstraint(TABLE_BUTTON_FK_WIDGET, TABLE_WIDGET, TABLE_WIDGET_ID);

        createTable(p_db, TABLE_BUTTON, TABLE_BUTTON_TYPE, l_constraints);

        l_constraints = createForeignKeyOnDeleteConstraint(TABLE_ICON_FK_BUTTON, TABLE_BUTTON, TABLE_BUTTON_ID);

        createTable(p_db, TABLE_ICON, TABLE_ICON_TYPE, l_constraints);
    }

    /**
     * Método que inicializa la base de datos a partir de un contexto.
     * 
     * @param p_context
     *        contexto del teléfono.
     */
    public static void init(final Context p_context) {
        // Passes version 1 and a null initializer, so DBHelper.dbInitData does nothing here;
        // passing a higher version makes DBHelper.onUpgrade drop every table in TABLES and
        // recreate them, discarding stored rows.
        DBAdapter.getInstance().init(p_context, DB_NAME, 1, new DBCreatorWidget(), null);
    }

    @Override
    public String[] getTablesNames() {
        return TABLES;
    }
}
