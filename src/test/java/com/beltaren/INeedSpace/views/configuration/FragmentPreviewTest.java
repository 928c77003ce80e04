/*
 * Checks that FragmentPreview inflates the layout named by its ACTUAL_TYPE argument and falls back
 * when that type is unknown or missing. It also checks where
 * FragmentConfiguration.calculateRectDst places icons in a square.
 */
package com.beltaren.INeedSpace.views.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.beltaren.INeedSpace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPreviewTest {

	private static View preview(String type) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentPreview preview = new FragmentPreview();
		if (type != null) {
			Bundle arguments = new Bundle();
			arguments.putString(FragmentPreview.ACTUAL_TYPE, type);
			preview.setArguments(arguments);
		}
		// commitNow attaches the fragment at once, so getView is not null on return.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
		return preview.getView();
	}

	@Test
	public void showsTheTypeOrFallsBack() {
		// type_09 gives ImageView09 but no ImageView10. An unknown type_99 stops at ImageView04,
		// and no argument at all stops at ImageView05, so the two fallbacks differ.
		View nine = preview("type_09");
		assertNotNull(nine.findViewById(R.id.ImageView09));
		assertNull(nine.findViewById(R.id.ImageView10));
		View unknown = preview("type_99");
		assertNotNull(unknown.findViewById(R.id.ImageView04));
		assertNull(unknown.findViewById(R.id.ImageView05));
		View none = preview(null);
		assertNotNull(none.findViewById(R.id.ImageView05));
		assertNull(none.findViewById(R.id.ImageView06));
	}

	@Test
	public void iconsGoToTheWholeSquareThenTheLowerQuarters() {
		// For size 200, index 0 fills the square, 1 and 2 are the lower-left and lower-right
		// 100-pixel quarters, and index 3 gives null.
		assertEquals(new Rect(0, 0, 200, 200), FragmentConfiguration.calculateRectDst(0, 200));
		assertEquals(new Rect(0, 100, 100, 200), FragmentConfiguration.calculateRectDst(1, 200));
		assertEquals(new Rect(100, 100, 200, 200), FragmentConfiguration.calculateRectDst(2, 200));
		assertNull(FragmentConfiguration.calculateRectDst(3, 200));
	}
}
