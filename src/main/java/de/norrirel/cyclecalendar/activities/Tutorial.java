/*
 * Shows the tutorial as a swipeable pager whose pages come from TutorialPagerAdapter, with a
 * circle indicator and a close button. onCreate wires everything up after ButterKnife.bind,
 * because the bound fields are null before that call. Page changes reach this activity through the
 * indicator and are reported to Tracker. The tracking page levels read the pager's current
 * position.
 */
package de.norrirel.cyclecalendar.activities;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import de.norrirel.cyclecalendar.R;

import unnamed.BaseActivity;
import unnamed.TutorialPagerAdapter;
import unnamed.TutorialTapListener;
import unnamed.TutorialTouchListener;
import unnamed.Tracker;

public final class Tutorial extends BaseActivity implements View.OnClickListener, OnPageChangeListener {

	@Bind(R.id.pager)
	public ViewPager	mPager;
	@Bind(R.id.indicator)
	CirclePageIndicator	mIndicator;
	@Bind(R.id.close_tutorial)
	ImageButton	mClose;
	
	TutorialPagerAdapter	adapter;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// Must run after setContentView so the bound views exist, and before any use of mPager,
		// mIndicator or mClose.
		ButterKnife.bind(this);
		
		getSupportActionBar().hide();
		
		adapter = new TutorialPagerAdapter(this, getSupportFragmentManager());
		mPager.setAdapter(adapter);
		// Keeps up to two pages on each side of the current one alive, so neighboring pages are
		// not rebuilt while swiping.
		mPager.setOffscreenPageLimit(2);
		// The listener is registered on the indicator, not the pager; once setViewPager below
		// attaches the pager, the indicator passes its page events on.
		mIndicator.setOnPageChangeListener(this);
		
		mClose.setOnClickListener(this);
		
		GestureDetectorCompat detector = new GestureDetectorCompat(this, new TutorialTapListener(this));
		// Pager touches go through TutorialTouchListener, which is given the gesture detector
		// built with TutorialTapListener.
		mPager.setOnTouchListener(new TutorialTouchListener(this, detector));
		
		mIndicator.setViewPager(mPager);
		
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.pager:
			// Advances one page unless the last page is showing; with 4 pages, a tap on item 0, 1
			// or 2 moves forward and a tap on item 3 closes the tutorial.
			if (mPager.getCurrentItem() < adapter.getCount() - 1) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			} else {
				finish();
			}
			break;
		case R.id.close_tutorial:
			finish();
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels){}
	
	@Override
	public void onPageSelected(final int position){
		Tracker.trackPage(this);
	}
	
	@Override
	public void onPageScrollStateChanged(final int state){}
	
	@Override
	public String getPageLevel1(){
		return "help";
	}
	
	@Override
	public String getPageLevel2(){
		return "tutorial";
	}
	
	@Override
	public String getPageLevel3(){
		// Pages are counted from 2, so the first page (item 0) is tracked as "2".
		return String.valueOf(mPager.getCurrentItem() + 2);
	}
	
	@Override
	public String getIvwPage(){
		return "nm_zyk_aa_1-1-1-2-2-1-2-20";
	}
	
}
