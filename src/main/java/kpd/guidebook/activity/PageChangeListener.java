/*
 * Passes each newly selected pager position to KeyPagerActivity's static currentPage and ignores
 * scroll events; KeyPagerActivity attaches a new one after every pager setup.
 */
package kpd.guidebook.activity;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
   PageChangeListener() {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      KeyPagerActivity.setCurrentPage(position);
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }
}
