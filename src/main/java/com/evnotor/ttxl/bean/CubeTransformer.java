package com.evnotor.ttxl.bean;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 立方体翻转效果
 * 
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    /**
     * Turns the pages like two faces of a cube: each page swings about the edge it shares with
     * its neighbour, 90 degrees per page of offset.
     */
    @Override
    public void transformPage(View page, float position) {
        // Far pages are reset to 0 so a page that swung away doesn't keep its last angle.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        	page.setRotationY(0);
        } else if (position <= 0) { // [-1,0]
        	// The left face turns about its right edge.
        	page.setPivotX(page.getWidth());
        	page.setPivotY(page.getHeight() * 0.5f);
        	// At position -0.5 the page is turned -45 degrees. At -1 it stands edge-on at -90.
        	page.setRotationY(90 * position);
        } else if (position <= 1) { // (0,1]
        	// The right face turns about its left edge.
        	page.setPivotX(0);
        	page.setPivotY(page.getHeight() * 0.5f);
        	page.setRotationY(90 * position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        	page.setRotationY(0);
        }
    }
}
