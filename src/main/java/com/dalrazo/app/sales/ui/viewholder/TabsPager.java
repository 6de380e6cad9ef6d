/*
 * Connects a tab strip to a ViewPager whose pages are the item views of a fixed array of holders,
 * and tracks which holder is on screen. bind stores the array, which the inner adapter reads for
 * titles, count and views, then sets that adapter on the pager and binds the strip to the pager. A
 * page change listener keeps currentHolder in step and passes it on to the caller's listener.
 * getCurrentHolder returns null until bind has run.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.widget.PagerSlidingTabStrip;

public class TabsPager {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	/** current item view holder */
	PagerItemViewHolder currentHolder;

	/** view holders */
	private PagerItemViewHolder[] holders;

	public TabsPager(View view) {
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pst_tabs);
		viewPager = (ViewPager) view.findViewById(R.id.pst_viewpager);
	}

	/**
	 * bind tabs and view pager
	 *
	 * @param holders
	 *            tab item holder
	 * @param listener
	 *            page select listener
	 */
	public void bind(final PagerItemViewHolder[] holders,
			final OnPageSelectListener listener) {
		this.holders = holders;
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);

		// The first holder is current once bind returns, but the page listener is registered
		// afterwards, so the caller's listener hears only of later selections. An empty array
		// throws here.
		currentHolder = holders[0];

		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The position indexes the same array the adapter was built from, so it always
				// names the holder whose view is now shown.
				currentHolder = holders[position];

				if (listener != null) {
					listener.onPageSelected(currentHolder);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * get current item view holder
	 * 
	 * @return item view holder
	 */
	public PagerItemViewHolder getCurrentHolder() {
		return currentHolder;
	}

	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			return holders[position].title;
		}

		@Override
		public int getCount() {
			return holders.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is the holder's own itemView, added unchanged, so it must not already have
			// a parent. The same view is returned as the page key, which isViewFromObject compares
			// by identity.
			container.addView(holders[position].itemView);
			return holders[position].itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view returned by instantiateItem, so removing it detaches exactly
			// that holder's view.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public interface OnPageSelectListener {
		void onPageSelected(PagerItemViewHolder holder);
	}
}
