/*
 * Holds three recorded-courseware settings as process-wide static fields with defaults: the
 * breakpoint play flag "1", a point-out interval of 3 and a progress upload interval of 1. A
 * setter called anywhere changes the value every later getter returns, and no setter checks its
 * argument.
 */
package com.evnotor.ttxl.bean;

/**
 * 录播课件参数
 */
public class CoursewareParam {
	
	private static String isBreakpointPlayOrNot="1";//是否断点播放
	private static int pointOutIntervalTime=3;//点拨间隔时间
	private static int uploadProgressIntervalTime=1;//上传进度间隔时间

	public static String getIsBreakpointPlayOrNot() {
		return isBreakpointPlayOrNot;
	}

	public static void setIsBreakpointPlayOrNot(String isBreakpointPlayOrNot) {
		CoursewareParam.isBreakpointPlayOrNot = isBreakpointPlayOrNot;
	}

	public static int getPointOutIntervalTime() {
		return pointOutIntervalTime;
	}

	public static void setPointOutIntervalTime(int pointOutIntervalTime) {
		CoursewareParam.pointOutIntervalTime = pointOutIntervalTime;
	}

	public static int getUploadProgressIntervalTime() {
		return uploadProgressIntervalTime;
	}

	public static void setUploadProgressIntervalTime(
			int uploadProgressIntervalTime) {
		CoursewareParam.uploadProgressIntervalTime = uploadProgressIntervalTime;
	}
	
	
	
}
