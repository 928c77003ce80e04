package com.beltaren.INeedSpace.views.configuration;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.dao.AppsManager;
import com.beltaren.INeedSpace.dao.ButtonDao;
import com.beltaren.INeedSpace.dao.IconINeedSpace;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;
import com.beltaren.INeedSpace.views.SearchView;
import com.belmerel.tools.display.WindowsSize;
import com.belmerel.tools.main.ActivityTool;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * Fragment for the configuration
 * 
 * 
 */
public class FragmentConfiguration extends Fragment implements ConfigurationComunicationButton, OnWidgetTypeSelected {

	WidgetINeedSpace widget;
	/**
	 * This is the button that list clicks add apps to. It stays 0 until a preview button is
	 * clicked.
	 */
	Integer actualButtonNumber = 0;
	FragmentPreview fragmentPreview;
	FragmentSelectWidgetType fragmentSelectWidgetType;
	SearchView searchView;
	Toast toast;
	/**
	 * This stays true until the first button click swaps the help toast to the list hint, so that
	 * hint shows only once.
	 */
	boolean help = true;
	/** true if the activity is create a new widget */
	boolean creatingNewWidget = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.configuration, container, false);
		initApplicationsListView((ListView) view.findViewById(R.id.ListViewApplications));
		// With a widget, its button preview is shown. Without one, search stays hidden until a
		// widget type is chosen.
		if (widget != null) {
			initPreview(inflater);
		} else {
			putGoneSearchInterface(view);
			initSelectWidgetType(inflater);
		}
		final View buttonSave = view.findViewById(R.id.imageButtonSave);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		// The save button pulses between half and full size around its center. 1000 ms with 10
		// reversing repeats gives 11 runs, about 11 s, ending at full size.
		Animation animationOutIn = new ScaleAnimation(.5f, 1, .5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animationOutIn.setDuration(1000);
		animationOutIn.setRepeatCount(10);
		animationOutIn.setRepeatMode(ScaleAnimation.REVERSE);
		animationOutIn.setInterpolator(getActivity(), android.R.anim.bounce_interpolator);
		buttonSave.startAnimation(animationOutIn);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onWidgetTypeSelected(String widgetType) {

		// A new widget is built from the chosen type. initPreview then applies the home widget id
		// from the arguments.
		widget = new WidgetINeedSpace();
		widget.setButtons(widgetType);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPreview(inflater);
		putVisibleSearchView();
		// The toast is created only once. OnClickButton reuses it to show the second hint.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), R.string.help_select_one_button, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	public void OnLongPress(int buttonNumber) {

		// This empties the button, then redraws the app list so its rows lose their button marks.
		// Any exception while reaching the list is printed and ignored.
		ButtonDao button = widget.getButton(buttonNumber);
		if (button != null) {
			button.clear();
		}
		try {
			@SuppressWarnings("unchecked")
			ArrayAdapter<IconINeedSpace> adapter = ((ArrayAdapter<IconINeedSpace>) ((ListView) getView().findViewById(
					R.id.ListViewApplications)).getAdapter());
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void OnClickButton(int buttonNumber) {

		if (toast != null && help) {
			toast.cancel();
			toast.setText(R.string.help_select_from_list);
			toast.show();
			help = false;
		}
		this.actualButtonNumber = buttonNumber;
	}

	/**
	 * create the graph representation of the button.<br>
	 * Search every ImageDrawable that the button has and put it in his
	 * position
	 */
	public void initImageView(ImageView imageView, int buttonNumber) {

		if (widget != null) {
			ButtonDao button = widget.getButton(buttonNumber);
			if (button != null) {
				initImageDrawable(imageView, button);
			}
		}
	}

	/**
	 * Initialize the imageview with a bitmap from the {@link ButtonDao}'s
	 * drawables.<br>
	 * the bitmap holds up to 3 icons: the first one fills it, the second and
	 * the third are drawn in the lower left and lower right quarters
	 * 
	 * @param imageView
	 *            view that shows the bitmap
	 * @param button
	 *            button whose icons are drawn
	 */
	public static void initImageDrawable(ImageView imageView, ButtonDao button) {

		// The bitmap is a square a quarter of the screen width. A 1080 px screen gives 270x270,
		// with icons 2 and 3 in 135x135 lower quarters.
		int width = WindowsSize.getWidth(imageView.getContext()) / 4;
		boolean init = false;
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// dibujamos con un Paint
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		for (int i = 0; i < 3; i++) {
			IconINeedSpace icon = button.getIcon(i);
			// Drawing stops at the first missing icon. The bitmap is set only if icon 0 exists,
			// otherwise the view keeps its previous image.
			if (icon == null) {
				break;
			}
			init = true;
			Drawable draw = icon.getIcon(imageView.getContext().getPackageManager());
			if (draw != null) {
				// The whole icon is scaled into dst whatever its aspect ratio. Its own bounds are
				// restored, since the list row shows the same drawable.
				Rect bounds = draw.copyBounds();
				Rect dst = calculateRectDst(i, width);
				if (dst != null) {
					draw.setBounds(dst);
					draw.draw(canvas);
					draw.setBounds(bounds);
				}
			}
		}
		if (init) {
			imageView.setImageBitmap(bitmap);
		}

	}

	/**
	 * calculate the rect destiny for the bitmap to put the icons
	 * 
	 * @param index
	 *            index in the group
	 * @param width
	 *            size of the rectangle
	 * @return the destination rect, null for an index other than 0, 1 or 2
	 */
	public static Rect calculateRectDst(int index, int width) {

		Rect rect = null;
		if (index == 0) {
			rect = new Rect(0, 0, width, width);
		} else if (index == 1) {
			// With width 200, index 1 gets (0,100,100,200) and index 2 gets (100,100,200,200).
			// Both draw over the lower half of icon 0.
			rect = new Rect(0, width / 2, width / 2, width);
		} else if (index == 2) {
			rect = new Rect(width / 2, width / 2, width, width);
		}
		return rect;
	}

	/** initialize the button of widget selection */
	private void initSelectWidgetType(LayoutInflater inflater) {

		fragmentSelectWidgetType = new FragmentSelectWidgetType();
		fragmentSelectWidgetType.setOnWidgetTypeSelected(this);
		// The type selector takes the preview container. initPreview replaces it later.
		getChildFragmentManager().beginTransaction().replace(R.id.LinearLayoutPreview
				, fragmentSelectWidgetType).commit();
	}

	/** initialize the button of widget preview and selection */
	private void initPreview(LayoutInflater inflater) {

		initWidgetHomeIDWithArguments(widget);
		fragmentPreview = new FragmentPreview();
		Bundle bundle = new Bundle();
		bundle.putString(FragmentPreview.ACTUAL_TYPE, widget.getType());
		fragmentPreview.setArguments(bundle);
		fragmentPreview.setConfigurationComunicationButton(this);
		// The preview goes on the back stack as "select", so Back returns to the type selector.
		getChildFragmentManager()
				.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
				.replace(R.id.LinearLayoutPreview
						, fragmentPreview).addToBackStack("select").commit();
	}

	/**
	 * initialize the variable widget with the arrive of NU_ID_home_widget in
	 * the arguments
	 * 
	 * @param widget
	 *            widget that receives the home widget id
	 */
	private void initWidgetHomeIDWithArguments(WidgetINeedSpace widget) {

		// Any arguments bundle marks this as creating a new widget. A missing id key reads as 0,
		// which equals INVALID_APPWIDGET_ID and is skipped.
		Bundle bundle = getArguments();
		int homeIDWidget;
		if (bundle != null) {
			homeIDWidget = bundle.getInt("NU_ID_home_widget");
			if (homeIDWidget != AppWidgetManager.INVALID_APPWIDGET_ID) {
				widget.setIdHomeWidget(homeIDWidget);
			}
			creatingNewWidget = true;
		}
	}

	/** initialize the list view with all apps */
	private void initApplicationsListView(ListView apps) {

		// Apps load in the background. The listeners are set now and act on whichever adapter the
		// task installs later.
		new AsyncTaskFindApps(apps).execute();
		apps.setOnItemClickListener(new OnItemClickListenerAddIcon());
		apps.setOnItemLongClickListener(new OnItemLongClickListenerRemoveIcon());
		apps.setDivider(null); // Always remove the divider line
	}

	private void putGoneSearchInterface(View view) {

		view.findViewById(R.id.LinearLayoutSearchApps).setVisibility(View.GONE);
	}

	private void putVisibleSearchView() {

		getView().findViewById(R.id.LinearLayoutSearchApps).setVisibility(View.VISIBLE);
	}

	/**
	 * save the widget in database
	 * 
	 * @param buttonSave
	 *            button disabled while saving
	 */
	public void save(final View buttonSave) {

		// The button stays disabled during the save. The database write runs off the UI thread,
		// and the toast and re-enable are posted back to it.
		if (widget != null) {
			buttonSave.setEnabled(false);
			final Activity activity = getActivity();
			new Thread() {
				@Override
				public void run() {
					QueryWidget.getInstance().updateDBWidget(widget);
					// si se esta creando un widget se deve devolver el id
					if (creatingNewWidget) {
						// Set the results needed by the AppWidget Manager.
						Intent resultValue = new Intent();
						// When creating, the result carries the home widget id in
						// EXTRA_APPWIDGET_ID for the AppWidget manager. The flag is reset so a
						// later save sends no result.
						resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getIdHomeWidget());
						activity.setResult(Activity.RESULT_OK, resultValue);
						creatingNewWidget = false;
						activity.finish();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, R.string.widget_saved, Toast.LENGTH_SHORT).show();
							buttonSave.setEnabled(true);
						}
					});
				}
			}.start();
		} else {
			// Nothing is saved until a widget type has been chosen.
			Toast.makeText(getActivity(), R.string.error_saving_widget, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds the clicked app to the actual button if it has no button yet and
	 * refreshes the preview of that button
	 */
	public class OnItemClickListenerAddIcon implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

			IconINeedSpace icon = (IconINeedSpace) adapterView.getAdapter().getItem(position);
			// An app already on a button is ignored. A long press removes it first.
			if (icon.getButton() == null) {
				ButtonDao button = widget.getButton(actualButtonNumber);
				if (button != null) {
					button.add(icon);
					fragmentPreview.setDrawable(button);
					((ArrayAdapter<?>) adapterView.getAdapter()).notifyDataSetChanged();
				} else {
					Log.e("tag", "Error al acceder al buttÛn " + actualButtonNumber + " del widget " + widget.getName());
				}
			}
		}
	}

	/**
	 * Removes the long clicked app from its button and refreshes the preview
	 * of that button
	 */
	public class OnItemLongClickListenerRemoveIcon implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

			IconINeedSpace icon = (IconINeedSpace) adapterView.getAdapter().getItem(position);
			ButtonDao button = icon.getButton();
			if (button != null) {
				SortedSet<IconINeedSpace> icons = button.getIcons();
				if (icons != null && !icons.isEmpty()) {
					button.remove(icon);
					// A button left empty after the removal has its preview image cleared rather
					// than redrawn.
					if (!icons.isEmpty()) {
						fragmentPreview.setDrawable(button);
					} else {
						fragmentPreview.setDrawable(null, button);
					}
				}
			}
			((ArrayAdapter<?>) adapterView.getAdapter()).notifyDataSetChanged();
			// Returning true consumes the long click, so no regular click follows it.
			return true;
		}
	}

	/**
	 * sets the {@link WidgetINeedSpace} that this fragment configures
	 * 
	 * @param widget
	 *            the widget
	 */
	public void setWidget(WidgetINeedSpace widget) {
		this.widget = widget;
	}

	/** adapter for the list of aplications */
	public class AdapterAllApps extends ArrayAdapter<IconINeedSpace> {

		public AdapterAllApps(Context context, List<IconINeedSpace> objects) {
			// The resource id -1 is never used because getView inflates its own rows.
			super(context, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// in some cases, it will prevent unneeded instantiation
			if (convertView == null) {
				convertView = ActivityTool.inflateView(R.layout.list_view_applications_item, parent, false);
				Wrapper wrapper = new Wrapper(convertView);
				convertView.setTag(wrapper);
			}
			// else it has the wrapper pre-cache instance
			Wrapper wrapper = (Wrapper) convertView.getTag();

			IconINeedSpace icon = getItem(position);

			// get the icon
			ImageView iconView = wrapper.getIcon();
			iconView.setImageDrawable(icon.getIcon(getActivity().getPackageManager()));

			// set the name
			TextView textViewName = wrapper.getName();
			textViewName.setText(icon.getAppName());

			// set the number of button
			Integer buttonNumber = icon.getButtonNumber();
			// Both branches set the text because a recycled row still holds the previous app's
			// values.
			if (buttonNumber != null) {
				TextView textViewButtonNumber = wrapper.getButtonNumber();
				textViewButtonNumber.setText(getString(R.string.button) + " " + String.valueOf(buttonNumber));
			} else {
				TextView textViewButtonNumber = wrapper.getButtonNumber();
				textViewButtonNumber.setText("");
			}

			// set the nummberOfClicks text
			Integer numberOfClicks = icon.getNumberOfClicks();
			if (numberOfClicks != null) {
				TextView textViewNumberOfClicks = wrapper.getNumberOfClicks();
				textViewNumberOfClicks.setText(getString(R.string.clicks) + " " + String.valueOf(numberOfClicks));
			} else {
				TextView textViewNumberOfClicks = wrapper.getNumberOfClicks();
				textViewNumberOfClicks.setText("");
			}

			// The background and the name color show whether the app is on a button.
			if (icon.getButton() != null) { // activated
				convertView.setBackgroundResource(R.drawable.list_app_button_on);
				textViewName.setTextColor(Color.DKGRAY);
			} else { // not activatected
				convertView.setBackgroundResource(R.drawable.list_app_button_off);
				textViewName.setTextColor(Color.LTGRAY);
			}

			return convertView;
		}
	}

	/**
	 * Class for perform time consuming operations in background thread.
	 * 
	 */
	public class AsyncTaskFindApps extends AsyncTask<Void, List<IconINeedSpace>, List<IconINeedSpace>> {
		/**
		 * Publishes partial lists so the list fills before the scan of installed apps ends.
		 */
		ListView listViewApps;

		public AsyncTaskFindApps(ListView listViewApps) {
			this.listViewApps = listViewApps;
		}

		/** search all apps with launch intent */
		@Override
		protected List<IconINeedSpace> doInBackground(Void... params) {
			List<IconINeedSpace> icons = new ArrayList<IconINeedSpace>();
			Activity activity = getActivity();
			if (activity != null) {
				List<ApplicationInfo> applicationInfoList = AppsManager.getInstalledApps(activity.getPackageManager());
				PackageManager pm = activity.getPackageManager();
				int currentApplicattion = 0; // indicate the current inserted
				// application
				for (ApplicationInfo applicationInfo : applicationInfoList) {
					String appName = (String) applicationInfo.loadLabel(pm);
					String appPackage = applicationInfo.packageName;
					IconINeedSpace icon = new IconINeedSpace();
					icon.setAppName(appName);
					icon.setPackageName(appPackage);
					icons.add(icon);
					// The first partial result comes after 40 apps, then one after all apps, and
					// one more after adding saved icons. Each publish sends a copy, since icons
					// keeps changing.
					if (++currentApplicattion == 40) { // emit a first partial
						// result after 40 apps
						publishProgress(new ArrayList<IconINeedSpace>(icons));
					}
				}
				// publico el resultado actual
				publishProgress(new ArrayList<IconINeedSpace>(icons));
				// busco los que ya estan en la bd
				if (widget != null) {
					SortedSet<ButtonDao> buttons = widget.getButtons();
					if (buttons != null) {
						int position = 0;
						for (ButtonDao buttonDao : buttons) {
							if (buttonDao != null) {
								SortedSet<IconINeedSpace> iconsInDB = buttonDao.getIcons();
								if (iconsInDB != null)
									for (IconINeedSpace iconINeedSpace : iconsInDB) {
										// Icons saved in the widget's buttons are inserted at the
										// front, in button order and then in each button's icon
										// order, in place of the same app's unmarked row.
										icons.subList(position, icons.size()).remove(iconINeedSpace);
										icons.add(position++, iconINeedSpace);
									}
							}
						}
					}
					// publico el resultado actual
					publishProgress(new ArrayList<IconINeedSpace>(icons));
				}
				// borro los que no se pueden lanzar
				if (activity != null) {
					// Iterating backwards keeps the unvisited indexes valid while removing.
					// Packages without a launch intent are dropped, saved icons included.
					for (int i = icons.size() - 1; i >= 0; i--) {
						if (pm.getLaunchIntentForPackage(icons.get(i).getPackageName()) == null) {
							icons.remove(i);
						}
					}
				}
			}
			return icons;
		}

		@Override
		protected void onProgressUpdate(List<IconINeedSpace>... values) {

			super.onProgressUpdate(values);
			Activity activity = getActivity();
			if (activity != null) {
				// Each progress step installs a new adapter. It is skipped while the fragment has
				// no activity.
				listViewApps.setAdapter(new AdapterAllApps(activity, values[0]));
			}
		}

		@Override
		protected void onPostExecute(List<IconINeedSpace> result) {

			super.onPostExecute(result);
			Activity activity = getActivity();
			if (activity != null) {
				// The adapter gets a copy because SearchView clears and refills it, while result
				// stays the full source for filtering.
				listViewApps.setAdapter(new AdapterAllApps(getActivity(), new ArrayList<IconINeedSpace>(result)));
				searchView = new SearchView((AutoCompleteTextView) getView().findViewById(
						R.id.autoCompleteTextViewSearch), result, listViewApps);
			}
		}
	}

	/** holder class for all list_view_applications_item */
	public class Wrapper {

		/**
		 * The child views are looked up on first access and then reused.
		 */
		View base = null;
		ImageView icon;
		TextView name;
		TextView buttonNumber;
		TextView numberOfClicks;

		public Wrapper(View base) {
			this.base = base;
		}

		public ImageView getIcon() {
			if (icon == null)
				icon = (ImageView) base.findViewById(R.id.ImageViewIcon);
			return icon;
		}

		public void setIcon(ImageView icon) {
			this.icon = icon;
		}

		public TextView getName() {
			if (name == null)
				name = (TextView) base.findViewById(R.id.textViewName);
			return name;
		}

		public void setName(TextView name) {
			this.name = name;
		}

		public TextView getButtonNumber() {
			if (buttonNumber == null)
				buttonNumber = (TextView) base.findViewById(R.id.textViewButtonNumber);
			return buttonNumber;
		}

		public void setButtonNumber(TextView buttonNumber) {
			this.buttonNumber = buttonNumber;
		}

		public TextView getNumberOfClicks() {
			if (numberOfClicks == null)
				numberOfClicks = (TextView) base.findViewById(R.id.textViewNumberOfClicks);
			return numberOfClicks;
		}

		public void setNumberOfClicks(TextView numberOfClicks) {
			this.numberOfClicks = numberOfClicks;
		}
	}

}
