/*
 * Writes one DAO's data into a table through the DBAdapter singleton, either as an update of the
 * matching row or as a new insert, and can copy the resulting id back into the DAO.
 */
package com.beltaren.INeedSpace.db.INeedSpace;

import android.database.sqlite.SQLiteDatabase;

import com.beltaren.INeedSpace.dao.GenericDao;
import com.beltaren.INeedSpace.db.DBAdapter;

import java.util.HashMap;

public class QueryGenericDao {

	// Atributos
	private static QueryGenericDao queryGenericDao;

	// Metodo singleton | patron singleton
	public static QueryGenericDao getInstance() {
		if (queryGenericDao == null) {
			queryGenericDao = new QueryGenericDao();
		}
		return queryGenericDao;
	}

	public Object insertOrUpdate(final SQLiteDatabase p_db, final String p_table,
	                              final String p_collum_name_exists, final String p_collum_name_id, final GenericDao p_generic_dao) {

		// Defaults p_set_id to true, so this overload always writes the id back into the DAO.
		return insertOrUpdate(p_db, p_table, p_collum_name_exists,
				p_collum_name_id, p_generic_dao, true);
	}

	public Object insertOrUpdate(final SQLiteDatabase p_db, final String p_table,
	                              final String p_collum_name_exists, final String p_collum_name_id, final GenericDao p_generic_dao,
	                              final boolean p_set_id) {

		// The DAO's current value in the lookup column is the key; a null result sends the data
		// down the insert branch.
		Object l_id = DBAdapter.getInstance().existsID(p_db, p_table, p_collum_name_exists,
				p_generic_dao.get(p_collum_name_exists), p_collum_name_id);

		// Both branches send every entry of the DAO's data, the key column included.
		final HashMap<String, Object> l_hash_map = new HashMap<String, Object>(
				p_generic_dao.getData());

		if (l_id != null) {
			DBAdapter.getInstance().update(p_db, p_table,
					p_collum_name_exists, p_generic_dao.get(p_collum_name_exists), l_hash_map);
		} else {
			l_id = DBAdapter.getInstance().insert(p_db, p_table, l_hash_map);
		}
		if (p_set_id) {
			// With p_set_id true the id is written back even when it is null.
			p_generic_dao.set(p_collum_name_id, l_id);
		}
		return l_id;
	}

}
