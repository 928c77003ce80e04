/*
 * Models one launchable app on a button: name, package, order and click count are kept in the
 * GenericDao map. The linked ButtonDao and a lazily loaded Drawable are held only in memory.
 * Equality falls back to the package name, which ButtonDao.remove uses to find the icon to drop.
 */
package com.beltaren.INeedSpace.dao;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class IconINeedSpace extends GenericDao {

	ButtonDao button ;
	Drawable icon;
	
	public IconINeedSpace(HashMap<String, Object> values) {
		super(values);
	}
	

	public IconINeedSpace() {
		super();
	}
	
	public Integer getIdDB() {
		return getInteger("_id");
	}

	public void setIdDB(Integer idDB) {
		set("_id", idDB);
	}

	public void setButton(ButtonDao button){
		Integer buttonId = (button == null) ? null : button.getId();
		// FK_button is written only for a button with an id. Passing null or an id-less button
		// changes the link but leaves the old column value.
		if (buttonId != null){
			set("FK_button", buttonId);
		}
		this.button = button;
	}

	public ButtonDao getButton() {
		return button;
	}

	public String getAppName() {
		return getString("TX_app_name");
	}

	public void setAppName(String appName) {
		set("TX_app_name", appName);
	}

	public String getPackageName() {
		return getString("TX_app_package");
	}

	public void setPackageName(String packageName) {
		set("TX_app_package", packageName);
	}
	public Integer getOrder() {
		return getInteger("NU_order");
	}

	public void setOrder(Integer sortOrder) {
		set("NU_order", sortOrder);
	}
	public Integer getNumberOfClicks() {
		return getInteger("NU_number_of_clicks");
	}

	public void setNumberOfClicks(Integer numberofClicks) {
		set("NU_number_of_clicks", numberofClicks);
	}

	/**
	 * Gives the number of the button this icon belongs to.
	 * 
	 * @return the button number, or null when there is no button
	 */
	public Integer getButtonNumber() {
		Integer out  = null;
		ButtonDao button = getButton();
		if (button != null){
			out = button.getNumber();
		}
		return out;
	}

	public Drawable getIcon(PackageManager pm) {
		// The Drawable is loaded once and cached. If the package is missing, the error is printed
		// and null is returned, and the next call tries again.
		if (icon == null){
			try {
				icon  = AppsManager.getApplicationIcon(pm, getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return icon;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	@Override
	public boolean equals(Object o) {
		// After the identity check, two icons are equal when the other's package is non-null and
		// matches this one's.
		boolean equals = super.equals(o);
		if (!equals && o instanceof IconINeedSpace ){
			String packageName = ((IconINeedSpace) o).getPackageName();
			if (packageName != null ){
				equals = packageName.equals(getPackageName());
			}
		}
		return equals;
	}
	@Override
	public String toString() {
		String packageName = getPackageName();
		// Falls back to a fixed label when no package is set.
		if (packageName == null)
			packageName = "IconNeedSpace";
		return packageName;
	}
}
