/*
 * Acts as the launch screen: on each resume it reads the installed version name, asks the server
 * for the current version, and compares the two in MainHandler. Equal versions lead through gonext
 * to MainActivity after a one-second delay, and the device id, brand and model are reported to the
 * server on the first launch only. Differing versions show an update dialog; accepting it starts
 * downloadTask, which splits the APK over FileDownloadThread workers and posts progress to
 * mHandler every second. At 100 percent mHandler installs the file only if its signatures match
 * this app's.
 */
package com.evnotor.ttxl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.APKFlash;
import com.evnotor.ttxl.xiazai.FileDownloadThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;

public class FirstActivity extends Activity{
	/**
	 * Filled in onResume from PackageInfo.versionName; MainHandler calls equals on it.
	 */
	private String versionnumber;//当前打开应用的 版本
	private Button dialog1_sure;
	private Button dialog1_notsure;
	/**
	 * Set only when the version response has data; otherwise it keeps whatever an earlier check
	 * stored, and a null never equals versionnumber, so the update dialog shows.
	 */
	private String serverversionnumber;  //服务器上的APK 版本
	private String apkUrl;
	private TextView progressText;  //下载时的textview
	private int installCount ;//装机的次数
	private String id;//手机 id标识
	private String model;
	private String brand;
	/**
	 * Guards the delayed runnable in gonext so that its navigation body runs at most once per
	 * activity instance, even though the first-launch branch reposts the same runnable.
	 */
	private int count = 0;
	private ProgressBar pb;
	private LinearLayout ll_xiazai;
	
	private static final String TAG = FirstActivity.class.getSimpleName();
	/**
	 * Sent as msg.what; progress messages are built with new Message(), whose what is 0, so
	 * mHandler tells the two kinds apart by this value.
	 */
	private static final int DOWNLOAD_FAILED = 1;//下载失败的消息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first);
	}
	
	/**
	 *  获取 装机次数
	 */
	public void getInstallNumber(){
		// Posts type "up" with phoneid, brand as parameter and model as form; id, brand and model
		// must already be filled by getId, as gonext does just before. The reply body is ignored;
		// only a failure shows a toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("type", "up"));
		params.addBodyParameter(new BasicNameValuePair("phoneid", id));
		params.addBodyParameter(new BasicNameValuePair("parameter", brand));
		params.addBodyParameter(new BasicNameValuePair("form", model));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.heartcare.example/mapi_v3/Mobile/num",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(FirstActivity.this, "装机次数接口调用失败", Toast.LENGTH_SHORT).show();
						
					}
		});
	}
	
	/**
	 * 获取 手机IMEI号
	 */
	public void getId(){
		// Fills the three fields read by getInstallNumber; getDeviceId requires the
		// READ_PHONE_STATE permission on the platform.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// 获取手机唯一标识 手机IMEI号
		id = tm.getDeviceId();
		// 获取手机型号
		model = Build.MODEL;
		// 获取手机厂商
		brand = Build.BRAND;
	}
	/**
	 * 获取 服务器中的 版本号
	 */
	
	public void getVersionAndApk(){
		HttpUtils httpUtils = new HttpUtils();
		// The versions request sends no body parameters. A failed request skips the update check
		// entirely and goes straight to MainActivity.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.heartcare.example/mapi_v3/Mobile/versions", 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(FirstActivity.this, "apk接口访问失败", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(FirstActivity.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_right);
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 使用gson解析
						Gson gson = new Gson();
						// The response is parsed into APKFlash; the version and URL are read only
						// when data is present. An answer that does not parse counts as a failed
						// version check.
						APKFlash bean;
						try {
							bean = gson.fromJson(arg0.result,
									APKFlash.class);
						} catch (JsonSyntaxException e) {
							bean = null;
						}
						if (bean == null) {
							// Reuses the failure path with a null exception, so an unparsable
							// answer also leads to MainActivity.
							onFailure(null, arg0.result);
							return;
						}
						if(bean.data != null){
							serverversionnumber = bean.getData().getVersions();
							apkUrl = bean.getData().getVersions_URL();
						}
						// A Handler built without a looper binds to the calling thread's looper;
						// message 1 makes MainHandler compare the versions.
						MainHandler handler = new MainHandler();
						handler.obtainMessage(1).sendToTarget();;
					}
				});
	}
	

	public void gonext(){
		// Waits one second, then opens MainActivity and finishes. On the first launch ever (count2
		// is 0) it also stores count2 = 1 and reports the device to the server; from then on
		// count2 is 1 and only the navigation happens.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (count == 0) {
					SharedPreferences sp = getSharedPreferences("app",
							Context.MODE_PRIVATE);
					// installCount persists in the "app" preferences; 0 means this device has not yet
					// reported an install, so only that first launch sends phone id, brand and
					// model.
					installCount = sp.getInt("count2", 0);
					if (installCount == 0) {
						Intent intent = new Intent(FirstActivity.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_right);
						// Reposts this runnable a second later; by then count is 1, so that run
						// does nothing.
						handler.postDelayed(this, 1000);
						installCount++;
						SharedPreferences sp2 = getSharedPreferences("app",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp2.edit();
						editor.putInt("count2", installCount);
						// commit writes synchronously, so the first-launch flag is stored before
						// the report is sent.
						editor.commit();
						// 获取手机 id 和 品牌与型号
						getId();
						// 获取次数
						getInstallNumber();
					} else {
						Intent intent = new Intent(FirstActivity.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_right);
					}
					count++;
					finish();
				}
			}
		};
		handler.postDelayed(runnable, 1000);
		handler.removeCallbacksAndMessages(this);
	}
	/**
	 *  当 检测到当前版本 与服务器的版本不一致时 弹出该对话框
	 */
	public void showDialog1(){
		// The custom layout is set on the window after show(), once the dialog has built its own
		// content; touching outside does not dismiss it, so the user must pick one of the two
		// buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		
		dialog1_sure = (Button)view.findViewById(R.id.dialog1_sure);
		dialog1_notsure = (Button)view.findViewById(R.id.dialog1_notsure);
		
		//确定下载APK，下载APK 然后安装
		dialog1_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				xiazai();
				// Reveals the progress area that mHandler updates and hides again on completion or
				// failure.
				ll_xiazai.setVisibility(View.VISIBLE);
			}
		});
		//取消更新，跳转到主页面；等待下次启动时 更新
		dialog1_notsure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Intent intent = new Intent(FirstActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_right);
				alertDialog.dismiss();
				finish();
			}
		});
	}
	/**
	 * 下载 最新 APK
	 */
	public void xiazai(){
		// Files go to the amosdownload folder on external storage, and mkdir creates just that one
		// level. mHandler later rebuilds this same path to find the file, so both must stay in
		// sync.
		String sdPath = Environment.getExternalStorageDirectory() + "/amosdownload/";
		File sdDir = new File(sdPath);
        if (!sdDir.exists()){ 
                sdDir.mkdir(); 					 		
          }
		   String url = "http://www.heartcare.example/apk/tiantianxinli.apk";//下载 apkURL地址
		   String tofilename = "tiantian.apk";
		   // Five worker threads share the download.
		   int threadNum = 5;
		    
	        String filename = sdPath + tofilename ;
	        Log.d(TAG, "download file  path:" + filename);
	        downloadTask dt = new downloadTask(url, threadNum, filename);
	        dt.start(); //启动下载线程
	}
	
	 /**
	  * Runs on its own thread: reads the content length, gives each of threadNum workers a block
	  * of blockSize bytes, then polls them once a second and reports the summed byte count to
	  * mHandler until every worker reports completion.
	  */
	 class downloadTask extends Thread {     //下载线程
         private String downloadUrl;//下载链接地址
         private int threadNum;//开启的线程数
         private String filePath;//保存文件路径地址
         private int blockSize;//每一个线程的下载量
         public downloadTask(String downloadUrl, int threadNum,
                 String fileptah) {
                 this.downloadUrl = downloadUrl;
                 this.threadNum = threadNum;
                 this.filePath = fileptah;
         }

         @Override
         public void run() {
                 FileDownloadThread[] fds = new FileDownloadThread[threadNum];
                 try {
                         URL url = new URL(downloadUrl);
                         Log.d(TAG, "download file http path:" + this.downloadUrl);
                         URLConnection conn = url.openConnection();
                         int fileSize = conn.getContentLength();//根据响应获取文件大小
                         if (fileSize > 0) {    //当文件大小大于0时，计算每个线程的下载量
                                 pb.setMax(fileSize);//更新进度条的最大值
                                 // Rounds up so the blocks cover the whole file: 1003 bytes over 5
                                 // threads gives 1003 % 5 = 3, so 200 + 1 = 201 per thread, 1005
                                 // in total; 1000 bytes gives exactly 200.
                                 blockSize = (fileSize % threadNum) == 0 ? fileSize
                                                 / threadNum
                                                 : fileSize / threadNum + 1;
                         } else {
                                 // A length of 0 or below (-1 when the server sends no length) is
                                 // treated as a failed download.
                                 System.out.println("读取文件失败");
                                 mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                                 return;
                         }
                         Log.d(TAG, "fileSize:" + fileSize + "  blockSize:");
                         //创建文件
                         File file = new File(filePath);
                         for (int i = 0; i < fds.length; i++) {
                                 //启动线程，分别下载每个线程需要下载的部分
                                 fds[i] = new FileDownloadThread(url, file, blockSize,
                                                 (i + 1));
                                 fds[i].setName("Thread:" + i);
                                 fds[i].start();
                         }
                         boolean isfinished = false; //下载完成标志
                         int downloadedAllSize = 0;  //当前已经下载总量
                         // Each pass starts as finished and any incomplete worker clears the flag,
                         // so the loop ends only after a pass in which all workers report
                         // completion; that pass still sends its total.
                         while (!isfinished) {       //循环判断所有线程是否完成下载
                                 isfinished = true;
                                 //当前所有线程下载的总量
                                 downloadedAllSize = 0;
                                 for (int i = 0; i < fds.length; i++) {
                                         downloadedAllSize += fds[i].getDownloadLength();    //累加
                                         if (!fds[i].isCompleted()) { //没有完成
                                                 isfinished = false; //设置标志为下载没有完成
                                         }
                                 }
                                 Message msg = new Message();
                                 msg.getData().putInt("size", downloadedAllSize);
                                 mHandler.sendMessage(msg);//给主UI线程 发送当前下载了多少（更新进度条和百分比）
                                 Thread.sleep(1000);  //休息1秒后再读取下载进度
                         }
                         Log.d(TAG, " all of downloadSize:" + downloadedAllSize);
                         // 有线程下载出错时，已下载总量不到文件大小
                         if (downloadedAllSize < fileSize) {
                                 mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                         }
                 } 
	         catch (MalformedURLException e) {
	                 e.printStackTrace();
	         } 
	         catch (IOException e) {
	                 e.printStackTrace();
	                 // Network errors go through the failure message, so the user still reaches
	                 // MainActivity.
	                 mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
	         }
	         catch (InterruptedException e) {
	                 e.printStackTrace();
	         }
         }
 }
	
	/**
	 * Accepts the archive only if it parses, carries at least one signature, has this app's
	 * package name, and its signature array equals the installed app's element by element in the
	 * same order; a missing installed package also yields false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system installer with a file Uri and the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Created on the main thread and bound to its looper; handles both the failure message and
	 * progress messages carrying the byte total under "size".
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
    {

            // 定义一个Handler，用于处理下载线程与UI间通讯
            @Override
            public void handleMessage(Message msg)
            {
                    // 下载失败：提示用户，收起进度区，进入主页面
                    if (msg.what == DOWNLOAD_FAILED) {
                    	Toast.makeText(FirstActivity.this, "下载失败，请下次启动时再更新", Toast.LENGTH_LONG).show();
                    	ll_xiazai.setVisibility(View.GONE);
                    	// gonext opens MainActivity after its one-second delay.
                    	gonext();
                    	return;
                    }
                    pb.setProgress(msg.getData().getInt("size"));
                    // The percent is truncated: 999 of 1000 bytes gives 0.999 * 100 = 99, so
                    // installing starts only when progress reaches the maximum.
                    float num = (float)pb.getProgress()/(float)pb.getMax();
                    int result = (int)(num*100);
                    if(result == 100 ){
                    	Toast.makeText(FirstActivity.this, "下载完成！", Toast.LENGTH_LONG).show();
                    	ll_xiazai.setVisibility(View.GONE);
                    	//获取存储路径下apk 并安装
                    	String sdPath = Environment.getExternalStorageDirectory() + "/amosdownload/";
                    	String tofilename = "tiantian.apk";
                    	File apkFile = new File(sdPath+tofilename);
                    	// A file that fails the signature check is deleted and not installed.
                    	if (isSignedLikeThisApp(apkFile)) {
                    		installApk(apkFile);
                    	} else {
                    		apkFile.delete();
                    		Toast.makeText(FirstActivity.this, "安装包校验失败", Toast.LENGTH_LONG).show();
                    	}
                    }
                    progressText.setText("下载进度:"+result+" %");

            }
    };
  
	
	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up here rather than in onCreate; the download handlers use pb, progressText
		// and ll_xiazai and need them to be set.
		ll_xiazai = (LinearLayout) findViewById(R.id.firstactivity_xiazai);
		pb = (ProgressBar) findViewById(R.id.firstactivity_progressBar);//获取到进度条控件
		progressText = (TextView) findViewById(R.id.firstactivity_textview);
		
		// The request returns before its answer arrives; the comparison in MainHandler reads
		// versionnumber, which the lines below set.
		getVersionAndApk();
		
		PackageManager manager = getPackageManager();
		// 获取包的信息
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			versionnumber = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private class MainHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
           switch (msg.what) {
           case 1:
        	   // Only an exact string match of version names counts as current; any difference,
        	   // including an older server version, opens the update dialog.
        	   if(versionnumber.equals(serverversionnumber)){
       			gonext();
       		  }else{
       			showDialog1();
       		}
              break;
              default:
               break;
           }
        }
     };
}
