/*
 * Shows a widget layout as a preview whose image buttons can be selected and cleared. onCreateView
 * picks the layout from the ACTUAL_TYPE argument, inflates it, and wires each image button it
 * finds, in RESOURCES_IMAGE order, to click and long-click listeners that pass the button number
 * to the ConfigurationComunicationButton. That collaborator is read while the buttons are wired
 * and again on every tap, so it must be set before onCreateView runs. setDrawable updates a single
 * button once the view exists.
 */
package com.beltaren.INeedSpace.views.configuration;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.dao.ButtonDao;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;

public class FragmentPreview extends Fragment {
	/**
	 * The button currently marked as selected; it is null until the first click and is used to
	 * switch the previous button back to button_off.
	 */
	View actualView = null;

	private ConfigurationComunicationButton configurationComunicationButton;

	public static final String ACTUAL_TYPE = "ACTUAL_TYPE";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int resource = getInterfaceResource();
		View view = inflater.inflate(resource, container, false);
		initButtons(view);
		return view;
	}

	private void initButtons(View view) {
		// Counts in step with the ids in RESOURCES_IMAGE, so the third id found is passed to
		// initImageView as button 2.
		int numberOfButton = 0;
		for (Integer idImageView : WidgetINeedSpace.RESOURCES_IMAGE) {
			View object = view.findViewById(idImageView);
			// The loop stops at the first id missing from the layout, so buttons listed after a
			// gap are never wired.
			if (object == null) {
				break;
			}
			ImageView imageView = (ImageView) object;
			imageView.setOnClickListener(new OnClickListenerButton());
			imageView.setOnLongClickListener(new OnLongClickListenerButton());
			imageView.setBackgroundResource(android.R.drawable.btn_default);
			if (configurationComunicationButton != null) {
				configurationComunicationButton.initImageView(imageView,
						numberOfButton);
			} else {
				Log.e("tag",
						"init Buttons configurationComunicationButton "
								+ configurationComunicationButton);
			}
			numberOfButton++;
		}
	}

	private int getInterfaceResource() {
		// TYPE_5 is used when there are no arguments or they hold no ACTUAL_TYPE.
		String interfaceType = WidgetINeedSpace.TYPE_5;
		Bundle bundle = getArguments();
		int resource;
		if (bundle != null) {
			String tmp = bundle
					.getString(FragmentPreview.ACTUAL_TYPE);
			if (tmp != null) {
				interfaceType = tmp;
			}
		}

		Integer result = WidgetINeedSpace.getWidgetResource(interfaceType);
		// A type that WidgetINeedSpace does not recognise falls back to the widget_type_4 layout.
		if (result == null) {
			Log.e("tag", "interfaceType " + interfaceType
					+ ", no devolvi\u00db interface");
			result = R.layout.widget_type_4;
		}
		resource = result.intValue();
		return resource;
	}

	public class OnClickListenerButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int buttonNumber = WidgetINeedSpace
					.calculateButtonNumber(v.getId());
			configurationComunicationButton.OnClickButton(buttonNumber);
			selectGraphicView(v);
		}

		private void selectGraphicView(View v) {
			// Only one button shows button_on at a time: the old selection is turned off before
			// the new one is turned on.
			if (actualView != null) {
				actualView.setBackgroundResource(R.drawable.button_off);
			}
			v.setBackgroundResource(R.drawable.button_on);
			actualView = v;
		}
	}

	public class OnLongClickListenerButton implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			int buttonNumber = WidgetINeedSpace
					.calculateButtonNumber(v.getId());
			configurationComunicationButton.OnLongPress(buttonNumber);
			((ImageView) v).setImageDrawable(null);
			// Returning true consumes the long press, so the click listener does not also fire and
			// select the button.
			return true;
		}
	}

	public void setDrawable(ButtonDao buttonDao) {
		int buttonNumber = buttonDao.getNumber();
		// getView() is only available between onCreateView and the view's destruction, and
		// buttonNumber must be a valid index into RESOURCES_IMAGE.
		View view = getView().findViewById(
				WidgetINeedSpace.RESOURCES_IMAGE[buttonNumber]);
		if (view != null) {
			FragmentConfiguration.initImageDrawable((ImageView) view, buttonDao);
		}
	}

	public void setDrawable(Drawable drawable, ButtonDao buttonDao) {
		int buttonNumber = buttonDao.getNumber();
		View view = getView().findViewById(
				WidgetINeedSpace.RESOURCES_IMAGE[buttonNumber]);
		if (view != null) {
			((ImageView) view).setImageDrawable(drawable);
		}
	}

	public ConfigurationComunicationButton getConfigurationComunicationButton() {
		return configurationComunicationButton;
	}

	public void setConfigurationComunicationButton(
			ConfigurationComunicationButton configurationComunicationButton) {
		this.configurationComunicationButton = configurationComunicationButton;
	}

}
