package com.evnotor.ttxl.bean;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Vertical page transition: the page slides by its own height times position and fades as it moves
 * away from the centre.
 */
public class InRightDownTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Example: with a height of 800 and a position of -0.5, the page moves up 400 px at alpha
        // 0.5.
        int height = page.getHeight();
        if (position < -1) { // [-Infinity, -1)
            // This page is way off-screen to the left.
        	page.setAlpha(1);
        	// Pages outside [-1,1] are reset so that a recycled page does not keep a partial
        	// offset or fade.
        	page.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]

        	page.setTranslationY(height * position);
        	page.setAlpha(1 + position);
        } else if (position <= 1) { // (0,1]
        	page.setTranslationY(page.getHeight() * position);
        	page.setAlpha(1 - position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        	page.setTranslationY(0);
        	page.setAlpha(1);
        }
    }
}
