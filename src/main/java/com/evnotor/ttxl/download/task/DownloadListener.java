package com.evnotor.ttxl.download.task;

/**
 * Interface use to get the download result.
 * 
 * 
 */
public interface DownloadListener {
	/**
	 * progress is passed as a plain int; its range is not fixed here.
	 */
	public void onDownload(int progress);
}
