/*
 * Shows a three-page guide on first start and then opens the select screen. Pages are inflated
 * once in onCreate and reused by the pager adapter. The dot row follows each page change. Only the
 * last page's go button is wired to this activity's click handler.
 */
package com.daltetro.photoeditor.deblur.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltetro.photoeditor.R;

/**
 * First-start guide: three pages in a ViewPager, a dot each that shows the current one, and the go
 * button on the last page that opens the select screen.
 */
public class GuideActivity extends Activity implements OnClickListener {
	/**
	 * Order matters: index i is page i, and the last entry is the page that must contain image_go.
	 */
	private final int[] PageLayouts = { R.layout.guidanceimage0,
			R.layout.guidanceimage1, R.layout.guidanceimage2 };

	private View[] mPages = new View[PageLayouts.length];
	private ImageView[] mDots;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidance);
		for (int i = 0; i < PageLayouts.length; i++) {
			// Inflated with no parent, because the adapter adds each page to the pager's container
			// itself.
			mPages[i] = getLayoutInflater().inflate(PageLayouts[i], null);
		}
		mPages[PageLayouts.length - 1].findViewById(R.id.image_go)
				.setOnClickListener(this);
		// Three dots, one per layout in PageLayouts; onPageSelected indexes both arrays by the
		// same position.
		mDots = new ImageView[] { (ImageView) findViewById(R.id.page0),
				(ImageView) findViewById(R.id.page1),
				(ImageView) findViewById(R.id.page2) };
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.length; i++) {
					mDots[i].setImageResource(i == position ? R.drawable.page_now
							: R.drawable.page);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		mIntent.setClass(getApplicationContext(), MainActivity.class);
		startActivity(mIntent);
		this.finish();
	}

	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the page view itself, so identity is the
			// match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPages[position]);
			return mPages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets the same cached page be added again later, since a view can
			// have only one parent.
			container.removeView((View) object);
		}
	}
}
