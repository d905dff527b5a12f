/*
 * Opens the database "sunwei.db" at version 1 and creates its two tables the first time it is
 * opened: fileDownloading, with one row per download whose byte counts DownloadItemView polls by
 * URL and name, and finishList. onUpgrade does nothing, so raising the version alters no table.
 */
package com.evnotor.ttxl.download.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class used to create database
 */

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * This CONSTRUCTOR call super class constructor
	 * 
	 * @param pContext
	 */

	public DBHelper(Context pContext) {
		super(pContext, "sunwei.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase pDb) {
		pDb.execSQL("CREATE TABLE fileDownloading(_id integer primary key autoincrement,name varchar(500),appId varchar(100), downloadUrl varchar(100), savePath varchar(100), fileName varchar(100), downloadBytes INTEGER, totalBytes INTEGER, downloadStatus INTEGER)");
		pDb.execSQL("CREATE TABLE finishList(name varchar(500),teachername varchar(500),courseName varchar(500))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDb, int pOldVersion, int pNewVersion) {
	}
}
