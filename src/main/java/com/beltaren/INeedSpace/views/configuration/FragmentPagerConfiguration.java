/*
 * Shows one configuration page per widget in a view pager. Each page is a new
 * FragmentConfiguration that holds the widget at that position. setWidgets must run before the
 * pager asks for pages. Until it does, the page count is zero.
 */
package com.beltaren.INeedSpace.views.configuration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FragmentPagerConfiguration extends Fragment {
	List<WidgetINeedSpace> widgets;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.configuration_pager, container, false);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPagerConfiguration);
		// Child fragment manager, so the pages are nested inside this fragment.
		viewPager.setAdapter(new PagerConfigurationAdapter(getChildFragmentManager()));
		return view;
	}

	public void setWidgets(Collection<? extends WidgetINeedSpace> widgets) {
		// Copying into a new list means later changes to the caller's collection do not change the
		// pages.
		this.widgets = new ArrayList<WidgetINeedSpace>(widgets);
	}

	public class PagerConfigurationAdapter extends FragmentStatePagerAdapter {

		public PagerConfigurationAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			FragmentConfiguration fragmentConfiguration = new FragmentConfiguration();
			fragmentConfiguration.setWidget(widgets.get(position));
			return fragmentConfiguration;
		}

		@Override
		public int getCount() {
			int count = 0;
			// When no widgets are set, the pager shows no pages and getItem is not reached.
			if (widgets != null) {
				count = widgets.size();
			}
			return count;
		}

	}

}
