/*
 * Describes one home-screen widget whose stored fields live in the GenericDao map under keys such
 * as "_id", "TX_widget_type" and "TX_widget_name". It also holds a set of buttons kept in order of
 * their number. The static table TYPES_OF_BUTTONS maps a type name to its button count and layout.
 * setButtons(type) records the type and creates that many numbered buttons. getButton and
 * getDrawable then read a button back by its index and show the first icon in it.
 * calculateButtonNumber and getButtonResource convert between an image view id and a button index.
 */
package com.beltaren.INeedSpace.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.beltaren.INeedSpace.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class WidgetINeedSpace extends GenericDao {
	//--------------------
	public static final int TYPE_NAME = 0;
	public static final int TYPE_NUMBER_OF_BUTTONS = TYPE_NAME+1;
	public static final int TYPE_RESOURCE_LAYOUT = TYPE_NUMBER_OF_BUTTONS+1;
	
	public static final String TYPE_1 = "type_01";
	public static final String TYPE_2h = "type_02h";
	public static final String TYPE_2v = "type_02v";
	public static final String TYPE_3h = "type_03h";
	public static final String TYPE_3v = "type_03v";
	public static final String TYPE_4 = "type_04";
	public static final String TYPE_5 = "type_05";
	public static final String TYPE_9 = "type_09";
	public static final String TYPE_12 = "type_12";
	public static final String TYPE_16 = "type_16";
	public static final String TYPE_15h = "type_15h";
	public static final String TYPE_15v = "type_15v";
	public static final String TYPE_10h = "type_10h";
	public static final String TYPE_10v = "type_10v";
    public static final String TYPE_24 = "type_24";

	/**
	 * Each row is {name, button count, layout}; for example, the TYPE_3v row gives 3 buttons laid
	 * out by widget_type_3v. A name with no row here makes the lookups return null for the layout
	 * and 0 for the count.
	 */
	public static final Object[][] TYPES_OF_BUTTONS = {
		{TYPE_1, 1, R.layout.widget_type_1},
		{TYPE_2h, 2, R.layout.widget_type_2h},
		{TYPE_2v, 2, R.layout.widget_type_2v},
		{TYPE_3h, 3, R.layout.widget_type_3h},
		{TYPE_3v, 3, R.layout.widget_type_3v},
		{TYPE_4, 4, R.layout.widget_type_4},
		{TYPE_5, 5, R.layout.widget_type_5},
		{TYPE_9, 9, R.layout.widget_type_9},
		{TYPE_12, 12, R.layout.widget_type_12},
		{TYPE_16, 16, R.layout.widget_type_16},		
		{TYPE_15h, 15, R.layout.widget_type_15h},
		{TYPE_15v, 15, R.layout.widget_type_15v},
		{TYPE_10h, 10, R.layout.widget_type_10h},
		{TYPE_10v, 10, R.layout.widget_type_10v}, 
	};
	
	
	/**
	 * The position in this array is the button number, so ImageView01 is button 0 and ImageView16
	 * is button 15.
	 */
	public static final int[] RESOURCES_IMAGE = {
		R.id.ImageView01,
		R.id.ImageView02,
		R.id.ImageView03,
		R.id.ImageView04,
		R.id.ImageView05,
		R.id.ImageView06,
		R.id.ImageView07,
		R.id.ImageView08,
		R.id.ImageView09,
		R.id.ImageView10,
		R.id.ImageView11,
		R.id.ImageView12,
		R.id.ImageView13,
		R.id.ImageView14,
		R.id.ImageView15,
		R.id.ImageView16
	};
	
	//--------------------
	SortedSet<ButtonDao> buttons = new TreeSet<ButtonDao>(new ComparatorButton()); //Must be ordered by button's number
	
	public WidgetINeedSpace() {
		super();
	}
	public WidgetINeedSpace(HashMap<String, Object> widgetMap) {
		super(widgetMap);
	}
	
	//--------------------
	public static int calculateButtonNumber(int buttonResource) {
		// Stays -1 when the id matches no entry. Every entry is scanned, so if two entries
		// matched, the last one would win.
		int buttonNumber = -1;
		
		for (int i=0; i<RESOURCES_IMAGE.length; i++) {
			if (buttonResource==RESOURCES_IMAGE[i])
				buttonNumber = i;
		}
		
		return buttonNumber;
	}
	public static Integer getWidgetResource(String widgetType) {
		Integer resource = null;
		
		for (Object[] widgetConf:TYPES_OF_BUTTONS) {
			if (widgetConf[TYPE_NAME].equals(widgetType)) {
				resource = (Integer) widgetConf[TYPE_RESOURCE_LAYOUT];
				break;
			}
		}
		
		return resource;
	}
	
	//--------------------
	public Integer getIdDB() {
		return this.getInteger("_id");
	}
	/**
	 * Each button is re-pointed at this widget once an id is given, so the children see the new
	 * id; a null id leaves them alone.
	 */
	public void setIdDB(Integer idWidget) {
		this.set("_id", idWidget);
		//Update in its children
		if (idWidget!=null) {
			for (ButtonDao button: this.buttons) {
				button.setWidget(this);
			}
		}
	}
	public Integer getIdHomeWidget() {
		return this.getInteger("NU_ID_home_widget");
	}
	public void setIdHomeWidget(int idHomeWidget) {
		this.set("NU_ID_home_widget", idHomeWidget);
	}
	public String getName() {
		return this.getString("TX_widget_name");
	}
	public void setName(String name) {
		this.set("TX_widget_name", name);
	}
	public SortedSet<ButtonDao> getButtons() {
		return buttons;
	}
	public void setButtons(SortedSet<ButtonDao> buttons) {
		this.buttons = buttons;
	}
	public void setButtons(String widgetType) {
		this.setType(widgetType);
		
		int numberOfButtons = WidgetINeedSpace.getNumberOfButtons(widgetType);
		this.createButtons(numberOfButtons);
		
	}
	/**
	 * Returns 0 for an unknown type, so createButtons then makes no buttons.
	 */
	public static int getNumberOfButtons(String widgetType) {
		int numberOfButtons = 0;
		for (Object[] widgetConf:TYPES_OF_BUTTONS) {
			if (widgetConf[TYPE_NAME].equals(widgetType)) {
				numberOfButtons = (Integer) widgetConf[TYPE_NUMBER_OF_BUTTONS];
				break;
			}
		}		
		return numberOfButtons;
	}
	/**
	 * Numbers buttons 0 to n-1 in order; a type with 3 buttons gives buttons 0, 1 and 2. Their
	 * positions in the sorted set therefore match their numbers.
	 */
	private void createButtons(Integer numberOfButtons){ //Create new buttons
		for (int i=0; i<numberOfButtons; i++) {
			ButtonDao button = new ButtonDao();
			button.setNumber(i);
			button.setWidget(this);
			this.addButton(button);
		}
	}
	private void addButton(ButtonDao button) {
		this.buttons.add(button);
	}
	public void setType(String widgetType) {
		this.set("TX_widget_type", widgetType);
	}
	public String getType() {
		return this.getString("TX_widget_type");
	}
	public ButtonDao getButton(int buttonNumber) {		
		ButtonDao buttonDao = null;
		
		SortedSet<ButtonDao> buttonsSS = this.getButtons();
		if (buttonsSS!=null) {
			// The set is copied to a list so it can be read by position. Because the set is
			// sorted, position 2 is the third-lowest number, which equals button number 2 only
			// when the numbers have no gaps. An index at or past the size returns null.
			List<ButtonDao> buttons = new ArrayList<ButtonDao>(buttonsSS);
			if (buttons.size()>buttonNumber) {
				buttonDao = buttons.get(buttonNumber);
			}
		} else {
			Log.e("tag", "Los buttons son nulls "+this.getName());
		}
		
		return buttonDao;
	}
	
	/**
	 * Inverse of calculateButtonNumber: button 2 gives ImageView03. An index outside 0 to 15
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static int getButtonResource(int idButton) {
		return RESOURCES_IMAGE[idButton];
	}
	/**
	 * Returns null if there is no button at that index or it has no icons. Otherwise it loads the
	 * first icon in the set's order through the context's PackageManager.
	 */
	public Drawable getDrawable(int button, Context context) {
		Drawable drawable = null;
		
		ButtonDao buttonDao = this.getButton(button);
		if (buttonDao!=null) {
			SortedSet<IconINeedSpace> icons = buttonDao.getIcons();
			if (icons!=null && icons.size()>0) {
				IconINeedSpace icon = icons.first();
				if (icon!=null) {
					PackageManager packageManager = context.getPackageManager();
					drawable = icon.getIcon(packageManager);
				}
			}
		}
		
		return drawable;
	}
	
	//--------------------
	public static class ComparatorButton implements Comparator<ButtonDao> {
		//se usa en la implementaci√≥n de SortedSet
		@Override
		public int compare(ButtonDao buttonDao1, ButtonDao buttonDao2) {
			Integer number1 = null;
			if (buttonDao1!=null) {
				number1 = buttonDao1.getNumber();
			}
			Integer number2 = null;
			if (buttonDao2!=null) {
				number2 = buttonDao2.getNumber();
			} else {
				Log.e("tag", "compare buttonDao null sencond Button");
			}
			
			// A null button or number counts as -1, so it sorts before button 0.
			if (number1==null)
				number1 = -1;
			if (number2==null)
				number2 = -1;
			else {				
				Log.e("tag", "compare buttonDao secondNumber null sencond Button");
			}
			// The result is negative, zero or positive by number; for example, 2 minus 5 gives -3.
			// Two buttons with the same number compare as 0, so the TreeSet keeps only the first
			// one added.
			int comparatorPrimitive = number1-number2;

			return comparatorPrimitive;
		}		
	}
	
}
