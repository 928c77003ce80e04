/*
 * Checks DAO behaviour that needs no database. ButtonDao must keep its icons numbered and linked
 * to itself. Icons and buttons must sort in a fixed order. Widget types must map to button counts
 * and resources. GenericDao's typed getters must convert values from its data map, and icons must
 * compare equal by package.
 */
package com.beltaren.INeedSpace.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private static IconINeedSpace icon(String packageName) {
		IconINeedSpace icon = new IconINeedSpace();
		icon.setPackageName(packageName);
		return icon;
	}

	private static ButtonDao button(Integer number) {
		ButtonDao button = new ButtonDao();
		button.setNumber(number);
		return button;
	}

	@Test
	public void addingNumbersTheClicksAndRemovingMovesTheNextOnesUp() {
		ButtonDao button = button(0);
		// The button id set here becomes the FK_button of every icon added afterwards. add gives
		// the icons click numbers 1 to 4 in insertion order, and getIcon uses a zero-based index,
		// returning null past the end.
		button.setId(9);
		IconINeedSpace a = icon("a"), b = icon("b"), c = icon("c"), d = icon("d");
		for (IconINeedSpace icon : Arrays.asList(a, b, c, d)) {
			button.add(icon);
		}
		assertEquals(Integer.valueOf(4), d.getNumberOfClicks());
		assertEquals(Integer.valueOf(9), d.getInteger("FK_button"));
		assertSame(c, button.getIcon(2));
		assertNull(button.getIcon(4));

		// A fresh icon equal by package removes the stored b. The stored b is unlinked, and a, c
		// and d are renumbered 1, 2 and 3.
		button.remove(icon("b"));
		assertEquals(3, button.getIcons().size());
		assertNull(b.getButton());
		assertNull(b.getNumberOfClicks());
		assertEquals(Integer.valueOf(1), a.getNumberOfClicks());
		assertEquals(Integer.valueOf(2), c.getNumberOfClicks());
		assertEquals(Integer.valueOf(3), d.getNumberOfClicks());
		assertSame(d, button.getIcon(2));

		// clear also unlinks every icon from the button.
		button.clear();
		assertTrue(button.getIcons().isEmpty());
		assertNull(a.getButton());
	}

	@Test
	public void iconsSortByOrderThenClicksThenId() {
		ButtonDao.ComparatorIcon comparator = new ButtonDao.ComparatorIcon();
		IconINeedSpace first = icon("x"), second = icon("y");
		// Lower order sorts first. With order 1 for both, the icon with 1 click sorts before the
		// one with 5. With equal clicks, id 3 comes before id 4, and a null id sorts before 3.
		first.setOrder(1);
		second.setOrder(2);
		first.setNumberOfClicks(5);
		second.setNumberOfClicks(1);
		assertTrue(comparator.compare(first, second) < 0);
		second.setOrder(1);
		assertTrue(comparator.compare(first, second) > 0);
		second.setNumberOfClicks(5);
		first.setIdDB(3);
		second.setIdDB(4);
		assertTrue(comparator.compare(first, second) < 0);
		second.setIdDB(null);
		assertTrue(comparator.compare(first, second) > 0);
	}

	@Test
	public void buttonsSortByNumberWithNullFirst() {
		WidgetINeedSpace.ComparatorButton comparator = new WidgetINeedSpace.ComparatorButton();
		// Buttons sort by ascending number, and both a null number and a null button sort before
		// 0.
		assertTrue(comparator.compare(button(3), button(1)) > 0);
		assertEquals(0, comparator.compare(button(2), button(2)));
		assertTrue(comparator.compare(button(null), button(0)) < 0);
		assertTrue(comparator.compare(null, button(0)) < 0);
	}

	@Test
	public void widgetTypesGiveTheirButtonsAndLayouts() {
		WidgetINeedSpace widget = new WidgetINeedSpace();
		// TYPE_16 gives 16 buttons numbered 0 to 15. An unknown type gives 0 buttons and a null
		// resource. calculateButtonNumber maps a button resource back to its number and gives -1
		// for 0. setIdDB called after setButtons still sets FK_widget on the existing buttons.
		widget.setButtons(WidgetINeedSpace.TYPE_16);
		assertEquals(16, widget.getButtons().size());
		assertEquals(Integer.valueOf(15), widget.getButton(15).getNumber());
		assertEquals(0, WidgetINeedSpace.getNumberOfButtons("type_99"));
		assertNull(WidgetINeedSpace.getWidgetResource("type_99"));
		assertEquals(-1, WidgetINeedSpace.calculateButtonNumber(0));
		assertEquals(15, WidgetINeedSpace.calculateButtonNumber(WidgetINeedSpace.getButtonResource(15)));
		widget.setIdDB(4);
		assertEquals(Integer.valueOf(4), widget.getButton(0).getInteger("FK_widget"));
	}

	@Test
	public void gettersConvertOrRefuseOtherTypes() {
		GenericDao dao = new GenericDao();
		// The instance getInteger parses "12" and narrows the Long 7, but gives null for a Float.
		// getString and getLong give null for a value of another type. The static getInteger over
		// the map does not parse strings.
		dao.set("s", "12");
		dao.set("l", 7L);
		dao.set("f", 1.5f);
		assertEquals(Integer.valueOf(12), dao.getInteger("s"));
		assertEquals(Integer.valueOf(7), dao.getInteger("l"));
		assertNull(dao.getInteger("f"));
		assertNull(dao.getString("l"));
		assertNull(dao.getLong("s"));
		assertNull(dao.getInteger("missing"));
		HashMap<String, Object> data = dao.getData();
		assertNull(GenericDao.getInteger("s", data));
		assertEquals("12", GenericDao.getString("s", data));
		// A listed path sharing the trailing b/c.txt makes canUpdate false, one with another file
		// name does not, and a null list allows the update.
		assertFalse(dao.canUpdate(Arrays.asList("x/b/c.txt"), "a/b/c.txt"));
		assertTrue(dao.canUpdate(Arrays.asList("x/b/d.txt"), "a/b/c.txt"));
		assertTrue(dao.canUpdate(null, "c.txt"));
	}

	@Test
	public void iconsAreEqualByPackage() {
		assertEquals(icon("a"), icon("a"));
		assertFalse(icon("a").equals(icon("b")));
		// Two icons without a package are not equal.
		assertFalse(new IconINeedSpace().equals(new IconINeedSpace()));
		assertEquals("IconNeedSpace", new IconINeedSpace().toString());
	}
}
