/*
 * Page transformer that, for positions in [-1, 1], scales a page by 1 - |position| and spins it
 * 360 * position degrees through ViewHelper; pages further out keep whatever was last set.
 * Example: position -0.5 gives scale 0.5 and rotation -180.
 */
package com.evnotor.ttxl.bean;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 翻转效果
 * 
 */
public class RotateTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position <= 0) { // [-1,0]

        	 ViewHelper.setScaleX(page, 1 + position);
             ViewHelper.setScaleY(page, 1 + position);
             ViewHelper.setRotation(page, 360 * position);
        } else if (position <= 1) { // (0,1]
            ViewHelper.setScaleX(page, 1 - position);
            ViewHelper.setScaleY(page, 1 - position);
            ViewHelper.setRotation(page, 360 * position);

        }
       
    }
}
