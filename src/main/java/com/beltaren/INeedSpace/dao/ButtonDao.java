/*
 * Models a widget button whose columns live in the GenericDao map and whose icons sit in a TreeSet
 * sorted by ComparatorIcon. add numbers each new icon with a click count one past the current
 * size. remove rebuilds the set, lowering the counts of the icons after the removed one so they
 * stay consecutive. setId and setWidget carry ids into the foreign-key columns of the linked
 * records.
 */
package com.beltaren.INeedSpace.dao;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ButtonDao extends GenericDao {
	
	/**
	 * Sorts by NU_order, then click count, then database id, with each null read as -1. For
	 * example, two icons of order 2 with clicks 1 and 3 give -2, so the first sorts first. A
	 * result of 0 makes the TreeSet keep only one of the two icons.
	 */
	public static class ComparatorIcon implements Comparator<IconINeedSpace> {
		@Override
		public int compare(IconINeedSpace obj1, IconINeedSpace obj2) {
			int out = 0;
			Integer order1 = obj1.getOrder();
			Integer order2 = obj2.getOrder();
			if (order1== null)
				order1 = -1;
			if (order2 == null)
				order2 = -1;
			out = order1 - order2;
			// Additionally, order by clicks
			if (out == 0){
				order1 = obj1.getNumberOfClicks();
				order2 = obj2.getNumberOfClicks();
				if (order1== null)
					order1 = -1;
				if (order2 == null)
					order2 = -1;
				out = order1 - order2;
			}
			if (out == 0){
				order1 = obj1.getIdDB();
				order2 = obj2.getIdDB();
				if (order1== null)
					order1 = -1;
				if (order2 == null)
					order2 = -1;
				out = order1 - order2;
			}
			return out ;
		}
	}
	WidgetINeedSpace widget;
	SortedSet<IconINeedSpace> icons = new TreeSet<IconINeedSpace>(new ComparatorIcon());

	public ButtonDao() {
	}

	public ButtonDao(HashMap<String, Object> values) {
		super(values);
	}

	/**
	 * Clear this button, deleting all {@link IconINeedSpace} relations
	 */
	public void clear() {
		// Unlinks each icon and clears its click count, leaving NU_order as it was, then empties
		// the set.
		SortedSet<IconINeedSpace> icons = getIcons();
		if (icons != null){
			Iterator<IconINeedSpace> iterator = icons.iterator();
			while (iterator.hasNext()){
				IconINeedSpace icon = iterator.next();
				icon.setButton(null);
				icon.setNumberOfClicks(null);
			}
			icons.clear();
		}
	}
	
	public IconINeedSpace getIcon( int position) {
		// Copies the set in sorted order on every call; a position past the end gives null, and a
		// negative one throws.
		List<IconINeedSpace> list = new ArrayList<IconINeedSpace>(icons);
		IconINeedSpace out = null;
		if( list.size() > position)
				out = list.get(position);
		return  out;
	}

	public Integer getId() {
		return getInteger("_id");
	}

	public void setId(Integer idDB) {
		set("_id", idDB);
		if (idDB != null){
			// Re-linking each icon makes it write the new id into its FK_button column.
			for (IconINeedSpace icon : icons){
				icon.setButton(this);
			}
		}
	}
	
	public  WidgetINeedSpace getWidget() {
		return widget;
	}

	public void setWidget(WidgetINeedSpace widget) {
		// The widget must not be null. FK_widget is written only when the widget already has an
		// id; otherwise the previous value stays.
		Integer widgetId = widget.getIdDB();
		if (widgetId != null)
			set("FK_widget", widgetId);
		this.widget = widget;
	}

	public Integer getNumber() {
		return getInteger("NU_number");
	}

	public void setNumber(Integer number) {
		set("NU_number", number);
	}

	public String getConfiguration() {
		return  getString("TX_configuration");
	}

	public void setConfiguration(String configuration) {
		set("TX_configuration", configuration);
	}

	public SortedSet<IconINeedSpace> getIcons() {
		return icons;
	}
	public void setIcons(SortedSet<IconINeedSpace> icons) {
		this.icons = icons;
	}
	public void add(IconINeedSpace icon) {
		SortedSet<IconINeedSpace> icons = getIcons();
		if (icons == null){
			icons = new TreeSet<IconINeedSpace>(new ComparatorIcon());
			setIcons(icons);
		}
		icon.setButton(this);
		// Set before insertion because the comparator reads it; the third icon added gets 3.
		icon.setNumberOfClicks(icons.size() + 1);
		icons.add(icon);
		
	}
	public void remove(IconINeedSpace iconINeedSpace) {
		if (icons == null || icons.isEmpty()){
			return ;
		}
		boolean finded = false;
		int size = icons.size();
		IconINeedSpace [] iconsElementInitial = new IconINeedSpace[size];
		icons.toArray(iconsElementInitial);
		// Clearing before any count changes means no icon is ever re-sorted while still inside the
		// set.
		icons.clear();
		for (IconINeedSpace iconINeedSpaceActual : iconsElementInitial){
			if (finded == true){
				try{
					// A null count throws on unboxing; the exception is logged and the icon is
					// re-added unchanged.
					int clicks = iconINeedSpaceActual.getNumberOfClicks();
					iconINeedSpaceActual.setNumberOfClicks(--clicks);
				}catch (Exception e) {
					Log.d("tag_ButtonDao" , "iconInList " + iconINeedSpaceActual + ", iconToRemove " + iconINeedSpace);
					e.printStackTrace();
				}
			}
			
			// Matches through IconINeedSpace.equals, which compares package names. With counts 1,
			// 2, 3 and the second removed, the rest become 1 and 2.
			if (iconINeedSpaceActual.equals(iconINeedSpace)){
				finded = true;
				iconINeedSpaceActual.setButton(null);
				iconINeedSpaceActual.setNumberOfClicks(null);
				iconINeedSpaceActual.setOrder(null);
			}
			else{
				icons.add(iconINeedSpaceActual);
			}
		}
	}
}
