/*
 * Saves and loads the widget, button and icon object graph in the database named
 * DBCreatorWidget.DB_NAME, using the DBAdapter singleton for every read, write and close. Saving
 * starts at updateDBWidget, which upserts the widget and then each of its buttons; for each button
 * it clears the stored icons before upserting the current ones. Loading starts at fetchWidgets,
 * which reads all widget rows, then each widget's buttons by FK_widget and each button's icons by
 * FK_button, and sets the back references. The deletes remove widget rows either by database id or
 * by the app widget ids stored in NU_ID_home_widget.
 */
package com.beltaren.INeedSpace.db.INeedSpace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beltaren.INeedSpace.dao.ButtonDao;
import com.beltaren.INeedSpace.dao.IconINeedSpace;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.beltaren.INeedSpace.db.DBAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class QueryWidget {

    /**
     * Atributos
     */
    public static QueryWidget queryWidgetINeedMoreSpace;

    /**
     * Método singleton
     */
    public static QueryWidget getInstance() {
        if (queryWidgetINeedMoreSpace == null) {
            queryWidgetINeedMoreSpace = new QueryWidget();
        }
        return queryWidgetINeedMoreSpace;
    }

    /**
     * Actualiza los widgets de la base de datos
     */
    public void updateDBWidget(final WidgetINeedSpace p_widget) {
        final SQLiteDatabase l_db = DBAdapter.getInstance().getDb(
                DBCreatorWidget.DB_NAME);
        // _id serves as both the lookup column and the id column, so the widget's own stored _id
        // decides between update and insert.
        final Object l_id_db = QueryGenericDao.getInstance().insertOrUpdate(
                l_db, DBCreatorWidget.TABLE_WIDGET, DBCreatorWidget.TABLE_WIDGET_ID,
                DBCreatorWidget.TABLE_WIDGET_ID, p_widget);
        if (l_id_db != null) {
            // A null id from insertOrUpdate leaves the widget's earlier id untouched; otherwise a
            // Long, Integer or numeric String is reduced to an Integer first.
            p_widget.setIdDB(getPossibleLongAsInteger(l_id_db));
        }
        // Buttons are saved on the same handle, before the database is closed on the next line.
        updateDBButtonsDao(l_db, p_widget);
        DBAdapter.getInstance().close(DBCreatorWidget.DB_NAME);
    }

    /**
     * Actualiza cada uno de los botones del widget.
     */
    public void updateDBButtonsDao(final SQLiteDatabase p_db,
                                   final WidgetINeedSpace p_widget) {
        final SortedSet<ButtonDao> l_buttons = p_widget.getButtons();
        if (l_buttons != null) {
            for (final ButtonDao l_button : l_buttons) {
                final Object l_id_db = QueryGenericDao.getInstance().insertOrUpdate(
                        p_db, DBCreatorWidget.TABLE_BUTTON,
                        DBCreatorWidget.TABLE_BUTTON_ID, DBCreatorWidget.TABLE_BUTTON_ID, l_button);
                // Removing every icon row with this button's FK_button first means icons dropped
                // from the in-memory set do not stay in the table; updateDBIcons then writes the
                // current set back.
                deleteDBIcons(p_db, l_button);
                if (l_id_db != null) {
                    l_button.setId(getPossibleLongAsInteger(l_id_db));
                }
                updateDBIcons(p_db, l_button);
            }
        }
    }

    /**
     * Actualiza cada uno de los iconos del botón.
     */
    public void updateDBIcons(final SQLiteDatabase p_db,
                              final ButtonDao p_button) {
        final SortedSet<IconINeedSpace> l_icons_collection = p_button.getIcons();
        if (l_icons_collection != null) {
            for (final IconINeedSpace l_icon : l_icons_collection) {
                // Each icon row is upserted with the same _id matching used for widgets and
                // buttons.
                final Object l_id_db = QueryGenericDao.getInstance().insertOrUpdate(
                        p_db, DBCreatorWidget.TABLE_ICON, DBCreatorWidget.TABLE_ICON_ID,
                        DBCreatorWidget.TABLE_ICON_ID, l_icon);
                if (l_id_db != null) {
                    l_icon.setIdDB(getPossibleLongAsInteger(l_id_db));
                }
            }
        }
    }

    /**
     * Consulta los widgets almacenados en la base de datos del widget.
     * 
     * @return devuelve los widgets recuperados de la base de datos.
     */
    public Collection<? extends WidgetINeedSpace> fetchWidgets() {
        final Collection<WidgetINeedSpace> l_result = new ArrayList<WidgetINeedSpace>();
        // With no selection, column or ordering arguments, every widget row is read, and each row
        // map feeds the WidgetINeedSpace constructor.
        final List<HashMap<String, Object>> l_fetchConcrete = DBAdapter.getInstance().fetchConcrete(
                DBCreatorWidget.DB_NAME, DBCreatorWidget.TABLE_WIDGET, null, null, null, null, null);
        if (l_fetchConcrete != null) {
            for (final HashMap<String, Object> l_hashMapMessage : l_fetchConcrete) {
                final WidgetINeedSpace l_widget = new WidgetINeedSpace(l_hashMapMessage);
                l_widget.setButtons(fetchButtons(l_widget));
                l_result.add(l_widget);
    }
        } else {
            // A null result is only logged, and l_result is still returned, so callers get an
            // empty collection rather than null.
            Log.e("tag", "fetchWidgets widgetsHashMap " + l_fetchConcrete);
        }

        return l_result;
    }

    private SortedSet<ButtonDao> fetchButtons(final WidgetINeedSpace p_widget) {
        // A TreeSet ordered by ComparatorButton: of two buttons the comparator calls equal, only
        // the first one added is kept.
        final SortedSet<ButtonDao> l_buttons = new TreeSet<ButtonDao>(new WidgetINeedSpace.ComparatorButton());

        // The WHERE text is built by concatenation; for example, widget id 5 gives "FK_widget =
        // 5".
        String l_selection = DBCreatorWidget.TABLE_BUTTON_FK_WIDGET + " = " + p_widget.getIdDB();
        final List<HashMap<String, Object>> l_fetchConcrete = DBAdapter.getInstance().fetchConcrete(
                DBCreatorWidget.DB_NAME, DBCreatorWidget.TABLE_BUTTON, null, l_selection, null, null, null);
        for (final HashMap<String, Object> l_hashMapButton : l_fetchConcrete) {
            final ButtonDao l_buttonDao = new ButtonDao(l_hashMapButton);
            l_buttonDao.setIcons(fetchIcons(l_buttonDao));
            // Sets the back reference so each loaded button points at the widget that owns it.
            l_buttonDao.setWidget(p_widget);
            l_buttons.add(l_buttonDao);
        }
        return l_buttons;
    }

    public ButtonDao fetchButton(final int l_buttonDBId) {
        final String l_selection = DBCreatorWidget.TABLE_BUTTON_ID + " = " + l_buttonDBId;
        final List<HashMap<String, Object>> l_fetchConcrete = DBAdapter.getInstance().fetchConcrete(
                DBCreatorWidget.DB_NAME, DBCreatorWidget.TABLE_BUTTON, null, l_selection, null, null, null);
        ButtonDao l_buttonDaoResult = null;
        // Only the first returned row is used; when no row matches, the result is null and no icon
        // query runs.
        if ((l_fetchConcrete != null) && (l_fetchConcrete.size() > 0)) {
            l_buttonDaoResult = new ButtonDao(l_fetchConcrete.get(0));
        }
        if (l_buttonDaoResult != null) {
            l_buttonDaoResult.setIcons(fetchIcons(l_buttonDaoResult));
        }

        return l_buttonDaoResult;
    }

    private SortedSet<IconINeedSpace> fetchIcons(final ButtonDao p_buttonDao) {
        // Icons are ordered by ButtonDao.ComparatorIcon, and icons that compare equal collapse
        // into one entry as with buttons.
        final SortedSet<IconINeedSpace> l_icons = new TreeSet<IconINeedSpace>(new ButtonDao.ComparatorIcon());
        final List<HashMap<String, Object>> l_fetchConcrete = DBAdapter.getInstance().fetchConcrete(
                DBCreatorWidget.DB_NAME, DBCreatorWidget.TABLE_ICON, null, DBCreatorWidget.TABLE_ICON_FK_BUTTON + " = " + p_buttonDao.getId(), null, null, null);
        for (final HashMap<String, Object> l_hashMapIcon : l_fetchConcrete) {
            final IconINeedSpace l_iconINeedSpace = new IconINeedSpace(l_hashMapIcon);
            l_iconINeedSpace.setButton(p_buttonDao);
            l_icons.add(l_iconINeedSpace);
        }

        return l_icons;
    }

    /**
     * Elimina de la base de datos el widget concreto
     */
    public void deleteDBWidget(final SQLiteDatabase p_db, final WidgetINeedSpace p_widget) {
        // Only the widget row is deleted here; button and icon rows are tied to it through the ON
        // DELETE CASCADE constraints declared in DBCreatorWidget.
        DBAdapter.getInstance().delete(p_db, DBCreatorWidget.TABLE_WIDGET, DBCreatorWidget.TABLE_WIDGET_ID,
                p_widget.getIdDB(), null);
        DBAdapter.getInstance().close(DBCreatorWidget.DB_NAME);
    }

    /**
     * Elimina de la base de datos el widget al que esté asociado el elemento con un ID determinado
     */
    public void deleteDBWidget(final Context p_context, final int[] p_appWidgetIds) {
        SQLiteDatabase l_db = DBAdapter.getInstance().getDb(
                DBCreatorWidget.DB_NAME);
        // When no handle comes back, init registers the widget creator with DBAdapter and the
        // lookup is tried once more; a second failure is only logged.
        if (l_db == null) {
            DBCreatorWidget.init(p_context);
            l_db = DBAdapter.getInstance().getDb(DBCreatorWidget.DB_NAME);
        }
        if (l_db != null) {
            for (final int l_appWidgetId : p_appWidgetIds) {
                // Rows are matched on NU_ID_home_widget, not on _id; an empty array deletes
                // nothing but still closes the database.
                DBAdapter.getInstance().delete(l_db, DBCreatorWidget.TABLE_WIDGET, DBCreatorWidget.TABLE_WIDGET_NU_ID_HOME_WIDGET,
                        Integer.valueOf(l_appWidgetId), null);
    }
            DBAdapter.getInstance().close(DBCreatorWidget.DB_NAME);
        } else {
            Log.e("tag", "deleteDBWidget db = " + l_db);
        }
    }

    /**
     * Elimina los iconos asociados a un botón en la base de datos.
     */
    private void deleteDBIcons(final SQLiteDatabase p_db, final ButtonDao p_button) {
        DBAdapter.getInstance().delete(p_db, DBCreatorWidget.TABLE_ICON, DBCreatorWidget.TABLE_ICON_FK_BUTTON,
                p_button.getId(), null);
        DBAdapter.getInstance().close(DBCreatorWidget.DB_NAME);
    }

    /**
     * A Long is narrowed with intValue and an Integer is returned as is. A String such as "42" is
     * parsed to 42, while "abc" prints the stack trace and yields null. Null or any other type
     * yields null.
     */
    public Integer getPossibleLongAsInteger(final Object p_object) {
        Integer l_return_int_id_db = null;
        if (p_object != null) {
            if (p_object instanceof Long) {
                l_return_int_id_db = ((Long) p_object).intValue();
            } else if (p_object instanceof Integer) {
                l_return_int_id_db = (Integer) p_object;
            } else if (p_object instanceof String) {
                try {
                    l_return_int_id_db = Integer.parseInt((String) p_object);
                } catch (final Exception p_e) {
                    p_e.printStackTrace();
                }
            }
        }
        return l_return_int_id_db;
    }
}
