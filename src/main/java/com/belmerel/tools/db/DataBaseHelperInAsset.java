/*
 * Opens a prebuilt database that is packaged in the assets. When no file exists yet at the app's
 * database path, the constructor copies the asset there byte by byte. The helper then opens that
 * copy, and onCreate finds its tables already in place.
 */
package com.belmerel.tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abre una base de datos ya hecha que la aplicación lleva en sus assets. La primera vez se copia
 * a la ruta de bases de datos de la aplicación (/data/data/paquete/databases/nombre).
 */
public class DataBaseHelperInAsset extends SQLiteOpenHelper {

	public DataBaseHelperInAsset(Context context, String dataBaseName, int versionDataBase,
			String application_package, String path_dataBase_assets) {
		// The helper opens lazily, so the copy below still lands before the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, dataBaseName, null, versionDataBase);
		File dataBase = context.getDatabasePath(dataBaseName);
		// An existing file is never replaced, so a changed asset reaches only installs with no
		// copy yet.
		if (!dataBase.exists()) {
			copyDataBase(context, path_dataBase_assets, dataBase);
		}
	}

	private void copyDataBase(Context context, String path_dataBase_assets, File dataBase) {
		// The databases folder may not exist before any database is made.
		dataBase.getParentFile().mkdirs();
		try {
			InputStream input = context.getAssets().open(path_dataBase_assets);
			OutputStream output = new FileOutputStream(dataBase);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.close();
			input.close();
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo copiar la base de datos " + path_dataBase_assets, e);
		}
	}

	/**
	 * Las tablas vienen en la base de datos copiada.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
