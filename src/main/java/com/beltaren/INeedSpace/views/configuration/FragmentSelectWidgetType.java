/*
 * Lets the user choose a widget type by tapping a preview of it. onCreateView fills a main grid
 * with a fixed subset of types at once, then one second later builds a horizontal list of every
 * type in TYPES_OF_BUTTONS and wires the button that switches between the grid and the list. Each
 * preview is built by inflateView, which attaches a listener that passes the type's name to
 * onWidgetTypeSelected when tapped. Because the scroll view and the toggle are set up in the same
 * delayed task, the toggle cannot be tapped before the scroll view field is assigned.
 */
package com.beltaren.INeedSpace.views.configuration;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.belmerel.tools.display.WindowsSize;

public class FragmentSelectWidgetType extends Fragment {

	/**
	 * Stays null until the delayed task in onCreateView runs initHorizontalScrollView.
	 */
	HorizontalScrollView horizontalScrollView;
	LinearLayout linearLayoutMain, linearLayoutTypeScrollView;
	/**
	 * This listener is read only when a preview is tapped, so it can be set after creation but
	 * must be set before the first tap.
	 */
	OnWidgetTypeSelected onWidgetTypeSelected;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_select, container, false);
		initMainView(inflater, viewGroup);

		// The full list is built one second after the view is returned; container must not be
		// null, because the delay is posted through it.
		container.postDelayed(new Runnable() {

			@Override
			public void run() {
				initHorizontalScrollView(inflater, viewGroup);
				// Must follow initHorizontalScrollView, because the toggle's listener reads
				// horizontalScrollView.
				initMoreButton(viewGroup);
			}
		}, 1000);

		return viewGroup;
	}

	public void initMoreButton(ViewGroup viewGroupParent) {
		View view = viewGroupParent.findViewById(R.id.imageButtonShowMore);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageButton buttonAdd = (ImageButton) v;
				// The list starts out GONE, so the first tap shows it, hides the main grid and
				// swaps the icon; a second tap reverses all three changes.
				if (horizontalScrollView.getVisibility() == View.GONE) {
					horizontalScrollView.setVisibility(View.VISIBLE);
					linearLayoutMain.setVisibility(View.GONE);
					buttonAdd
							.setImageResource(android.R.drawable.ic_menu_crop);
				} else {
					horizontalScrollView.setVisibility(View.GONE);
					linearLayoutMain.setVisibility(View.VISIBLE);
					buttonAdd.setImageResource(android.R.drawable.ic_menu_add);
				}
			}

		});
	}

	/**
	 * Each inner array is a row of the main layout; its values are indexes
	 * into WidgetINeedSpace.TYPES_OF_BUTTONS.
	 * 
	 * @param inflater
	 * @param viewGroupParent
	 */
	public void initMainView(LayoutInflater inflater, ViewGroup viewGroupParent) {
		// Index 4 is not used. Row i goes into the i-th child of LinearLayoutMain, so that layout
		// needs at least three LinearLayout children.
		int[][] arrayMainResources = { { 0, 1 }, { 2, 3 }, { 5, 6 } };
		linearLayoutMain = (LinearLayout) viewGroupParent
				.findViewById(R.id.LinearLayoutMain);

		for (int i = 0; i < arrayMainResources.length; i++) {
			LinearLayout linearLayoutRow = (LinearLayout) linearLayoutMain
					.getChildAt(i);
			for (int j = 0; j < arrayMainResources[i].length; j++) {
				int index = arrayMainResources[i][j];
				inflateView(inflater, linearLayoutRow, index);
			}
		}
	}

	public void initHorizontalScrollView(LayoutInflater inflater,
			ViewGroup viewGroupParent) {
		horizontalScrollView = (HorizontalScrollView) viewGroupParent
				.findViewById(R.id.horizontalScrollViewMoreSelectInfo);

		linearLayoutTypeScrollView = (LinearLayout) horizontalScrollView
				.findViewById(R.id.linearLayoutSelectType);
		// The list stays hidden until the toggle button is tapped.
		horizontalScrollView.setVisibility(View.GONE);
		float marginOrPadding = 0.01f;
		// The padding is 1% of the window width; for example, a width of 720 gives 7 pixels on
		// each side.
		int size = (int) (WindowsSize.getWidth(viewGroupParent.getContext()) * marginOrPadding);
		int colorBackGround = Color.LTGRAY;
		for (int i = 0; i < WidgetINeedSpace.TYPES_OF_BUTTONS.length; i++) {
			View viewGroup = inflateView(inflater, linearLayoutTypeScrollView,
					i);

			if (viewGroup != null) {
				viewGroup.setPadding(size, size, size, size);
				viewGroup.setBackgroundColor(colorBackGround);
			}
		}

	}

	/**
	 * The layout is attached to the parent, so inflate returns the parent group. This method
	 * returns the new item, the parent's last child.
	 */
	public View inflateView(LayoutInflater inflater,
			ViewGroup viewGroupParent, int i) {
		Log.d("tag", "inflateView i =>" + i);
		ViewGroup viewTmp = (ViewGroup) inflater.inflate(
				(Integer) WidgetINeedSpace.TYPES_OF_BUTTONS[i][WidgetINeedSpace.TYPE_RESOURCE_LAYOUT],
				viewGroupParent, true);

		Log.d("tag", "inflateView viewTmp =>" + viewTmp);

		ViewGroup view = viewTmp;
		try {
			// If the last child is not a ViewGroup, the cast throws, the exception is printed, and
			// view stays the parent group, which then receives the listener.
			view = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setOnClickListener(new OnClickListenerTypeSelected(
				(String) WidgetINeedSpace.TYPES_OF_BUTTONS[i][WidgetINeedSpace.TYPE_NAME]));
		// Only the first numberOfButtons ids of RESOURCES_IMAGE are looked up, and any that are
		// missing are skipped.
		int numberOfButtons = (Integer) WidgetINeedSpace.TYPES_OF_BUTTONS[i][WidgetINeedSpace.TYPE_NUMBER_OF_BUTTONS];
		for (int j = 0; j < numberOfButtons; j++) {
			View image = view
					.findViewById(WidgetINeedSpace.RESOURCES_IMAGE[j]);
			if (image != null) {
				image.setBackgroundResource(android.R.drawable.btn_default);
			}
		}

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		FrameLayout.LayoutParams frameParams = null;
		// The margin depends on the kind of layout params the parent gave the item. Null params
		// become new MATCH_PARENT FrameLayout params, and FrameLayout params get a margin of 10%
		// of the window width, so a width of 720 gives 72 pixels.
		if (layoutParams == null || layoutParams instanceof FrameLayout.LayoutParams) {

			try {
				if (layoutParams == null) {
					layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
				}
				frameParams = ((FrameLayout.LayoutParams) layoutParams);

				if (frameParams != null) {
					float marginOrPadding = 0.1f;
					int size = (int) (WindowsSize.getWidth(getActivity())
							* marginOrPadding);
					frameParams.setMargins(size, size, size, size);
				}
			} catch (Exception e) {
				// fall back to linear layout params below
				layoutParams = null;
			}
		}

		// FrameLayout params are not LinearLayout params, so this branch runs only for
		// LinearLayout params or when the catch above has cleared them. It sets a margin of 5% of
		// the window width, so a width of 720 gives 36 pixels.
		if (layoutParams == null || layoutParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearLayoutParams = null;
			if (layoutParams == null) {
				linearLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams = linearLayoutParams;
			}

			linearLayoutParams = ((LinearLayout.LayoutParams) layoutParams);
			if (linearLayoutParams != null) {
				float marginOrPadding = 0.05f;
				int size = (int) (WindowsSize.getWidth(getActivity())
						* marginOrPadding);
				linearLayoutParams.setMargins(size, size, size, size);
			}

		}

		// This is the new item, or the parent group if the cast above failed.
		return view;
	}

	public OnWidgetTypeSelected getOnWidgetTypeSelected() {
		return onWidgetTypeSelected;
	}

	public void setOnWidgetTypeSelected(
			OnWidgetTypeSelected onWidgetTypeSelected) {
		this.onWidgetTypeSelected = onWidgetTypeSelected;
	}

	public class OnClickListenerTypeSelected implements View.OnClickListener {

		/**
		 * Holds the name taken from TYPES_OF_BUTTONS[i][TYPE_NAME] of the preview this listener
		 * belongs to.
		 */
		String type;

		public OnClickListenerTypeSelected(String type) {
			super();
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			onWidgetTypeSelected.onWidgetTypeSelected(type);
		}

	}
}
