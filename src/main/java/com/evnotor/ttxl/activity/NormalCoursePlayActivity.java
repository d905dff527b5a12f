/*
 * Plays one course lesson in a full-width 16:9 video view, with a tap-toggled control bar, a seek
 * bar, buffering and download-speed readouts, a portrait/fullscreen switch and two fragments
 * swapped by tabs. onCreate calls initView, initData and play in that order, so views exist before
 * the stored lesson data fills them and the stored URI is loaded before the player starts. Three
 * main-thread handlers run timed loops: one hides controls, one refreshes the clock and seek bar
 * each second, and one re-arms itself each second. A background thread wakes every 200 seconds and
 * asks the main thread to post the learning-time record, which uses the token and ids read from
 * shared preferences. onDestroy interrupts that thread and clears the pending handler messages.
 */
package com.evnotor.ttxl.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as its own click, seek-bar, touch and media-player listener, so each callback below reads
 * and writes the same view and playback fields.
 */
public class NormalCoursePlayActivity extends FragmentActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
		android.media.MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, View.OnTouchListener,
		MediaPlayer.OnPreparedListener {
	private ImageView vedio_play; // 视频播放暂停按钮
	private ImageView full_scree; // 全屏按钮，未使用
	private RelativeLayout video_layout; // 视频主布局
	private TextView playTime;
	private TextView totalTime;
	private SeekBar seekbar;
	private ImageView back;
	private int runcount = 1;
	private View mLoadingView;
	private ImageView fanhui;
	/**
	 * Stays 0 until onCreate ends, is 1 until the first 200-second tick uploads the learning time,
	 * and is 2 after that.
	 */
	private int flashcount = 0;
	private TextView pingjia;
	private TextView jiucuo;
	private Fragment[] fragments; // Fragment数组
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private MediaController mMediaController;
	private VideoView mVideoView;
	private float mBrightness = -1.0F;
	private String mPath = null;
	Thread flashThread; // 定时上传学习时长的线程
	/**
	 * Runs on the main thread for each what=1 message that MyThread posts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Reloads the token on every tick, so an upload uses whatever token the preferences
			// hold at that moment.
			SharedPreferences preferences = getSharedPreferences("logintoken",
					Context.MODE_PRIVATE);
			token = preferences.getString("token", null);
			// onCreate raises flashcount to 1, so the first tick uploads the learning time once and
			// later ticks skip it.
			if (flashcount == 1) {
				flashLearningTime();
				flashcount++;
			}
			super.handleMessage(msg);
		};
	};

	private View subTitleBar;
	private RelativeLayout vedio_top;
	private LinearLayout vedio_bottom;
	private int mMaxVolume;
	private int mVolume = -1;
	// 保存视频布局原始的LinearLayout布局参数
	private LinearLayout.LayoutParams defaultLayoutParams;
	private RelativeLayout.LayoutParams videoDefaultLayoutParams;
	private AudioManager mAudioManager;
	RelativeLayout backButton;

	/**
	 * Set only by toFullscreen and cleared only by toDefaultScreen; the back button and back key
	 * read it to choose between leaving fullscreen and finishing.
	 */
	private boolean isFullscreen = false;
	/**
	 * Starts true, so the first buffering-end event starts playback; a user pause sets it false so
	 * buffering cannot resume a paused video.
	 */
	private boolean needResume = true;
	private String lessontitle;
	private String token;
	private String courseId;
	private String lessonId;
	private RelativeLayout layoutVideoTimer;
	private LinearLayout layoutControlBar;
	private TextView tvTotalTime;
	private TextView tvPlayTime;
	private TextView tvLoadingText;
	private TextView tv_lessontitle;
	private TextView tvLoadingSpeed;
	private TextView loading_speed;
	private TextView loading_text;

	/**
	 * Takes seconds, not milliseconds; it has an effect only if it is called before the player
	 * reports prepared.
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * Resume position in seconds; 0 or less means play from the start.
	 */
	private int startTime = 0;

	public String getMPath() {
		return mPath;
	}

	public void setMPath(String mPath) {
		this.mPath = mPath;
	}

	private final String TAG = "CourseDetailActivity:课程详情";

	private LinearLayout video_loading;

	private ImageView btnFullscreen;
	private ImageView btnPlayPause;
	private RelativeLayout videoLayout;

	private String path2;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置activity无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// If the video libraries are not ready, onCreate returns here with no layout, no player
		// and no upload thread.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		// The no-title request above must come before the content view is set, which is why it
		// comes before this call.
		this.setContentView(R.layout.activity_normalcourseplay);

		// This order matters: initData writes into a view found by initView, and play needs the
		// path that initData loads.
		this.initView();
		initData();
		play();
		flashThread = new Thread(new MyThread());
		flashThread.start();
		// Raising the counter to 1 here lets the periodic handler make its first-time upload.
		flashcount++;
	}

	/**
	 * Loops until interrupted; the sleep is the only point where the interrupt is seen, and it
	 * ends the loop through the catch block.
	 */
	public class MyThread implements Runnable {
		public void run() {
			while (true) {
				try {
					// Every 200000 ms the handler is told to reload the token and possibly report
					// learning time. onDestroy interrupts the thread, which ends the loop.
					Thread.sleep(200000L);// 线程暂停200秒，单位毫秒
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);// 发送消息
				} catch (InterruptedException e) {
					// 界面销毁时线程被中断，结束循环
					break;
				}
			}
		}
	}

	/**
	 * Looks up the views and wires their listeners, sizes the video area to the screen width,
	 * reads the maximum music volume and starts with the first fragment shown.
	 */
	public void initView() {
		/* 课程标题显示在这个TextView */
		tv_lessontitle = (TextView) findViewById(R.id.video_study_time_des);

		fanhui = (ImageView) findViewById(R.id.activity_normalcourseInformation_fanhui);
		fanhui.setOnClickListener(this);
		layoutVideoTimer = (RelativeLayout) findViewById(R.id.video_timer);
		layoutControlBar = (LinearLayout) findViewById(R.id.video_control_bar);
		tvTotalTime = (TextView) findViewById(R.id.video_total_time);
		tvPlayTime = (TextView) findViewById(R.id.video_play_time);
		tvLoadingText = (TextView) findViewById(R.id.video_loading_text);
		tvLoadingSpeed = (TextView) findViewById(R.id.video_loading_speed);

		mLoadingView = findViewById(R.id.video_loading);
		mLoadingView.setVisibility(View.GONE);

		seekbar = (SeekBar) findViewById(R.id.video_seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		btnFullscreen = (ImageView) findViewById(R.id.video_full_screen);
		btnFullscreen.setOnClickListener(this);
		btnPlayPause = (ImageView) findViewById(R.id.video_play_pause);
		btnPlayPause.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();

		Log.i(TAG, "宽：" + dm.widthPixels + ",高:" + dm.heightPixels
				+ ",denisty:" + dm.density + ",denistyDpi:" + dm.densityDpi);

		int width = dm.widthPixels;
		// The division happens before the multiplication, so the height is rounded down first: a
		// 1080-pixel width gives 1080/16 = 67, then 67*9 = 603 rather than 607.
		int height = width / 16 * 9;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		videoLayout.setLayoutParams(layoutParams);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		pingjia = (TextView) findViewById(R.id.activity_normalcourseinformatinon_pingjia);
		jiucuo = (TextView) findViewById(R.id.activity_normalcourseinformatinon_jiucuo);
		jiucuo.setOnClickListener(this);
		pingjia.setOnClickListener(this);

		// Index 0 is the rating fragment and index 1 the correction fragment; onClick uses the
		// same indexes.
		fragments = new Fragment[2];
		fragmentManager = getFragmentManager();

		fragments[0] = fragmentManager
				.findFragmentById(R.id.fragment_normalcourseplay_pingjia);
		fragments[1] = fragmentManager
				.findFragmentById(R.id.fragment_normalcourseplay_jiucuo);

		// Hides both fragments and then shows one, so exactly one is visible whatever state came
		// before.
		fragmentTransaction = fragmentManager.beginTransaction().hide(
				fragments[0]);
		fragmentTransaction.hide(fragments[1]);
		fragmentTransaction.show(fragments[0]).commit();

	}

	/** 初始化数据 */
	public void initData() {
		// The token comes from the login preferences; the lesson URI, course id, lesson id and
		// title come from a separate playback preferences file, and any key that is missing stays
		// null.
		SharedPreferences preferences = getSharedPreferences("logintoken", Context.MODE_PRIVATE);
		token = preferences.getString("token", null);
		SharedPreferences playPreferences = getSharedPreferences("toplay", Context.MODE_PRIVATE);
		mPath = playPreferences.getString("uri", null);
		courseId = playPreferences.getString("courseId", null);
		lessonId = playPreferences.getString("lessonId", null);
		lessontitle = playPreferences.getString("title", null);
		tv_lessontitle.setText(lessontitle);
	}

	/**
	 * Needs mPath to be non-null, because the string is parsed as a URI; all listeners are set
	 * before start so no early event is lost.
	 */
	public void play() {
		mVideoView.setVideoURI(Uri.parse(mPath));
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnTouchListener(this);
		mVideoView.start();
	}

	/**
	 * Returns true for every event so the view keeps receiving the gesture after ACTION_DOWN; only
	 * ACTION_UP acts.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG + "-触摸", "触发触摸事件:" + event.getAction());
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (layoutControlBar.getVisibility() == View.GONE) {
				layoutControlBar.setVisibility(View.VISIBLE);
				layoutVideoTimer.setVisibility(View.VISIBLE);
				// Clearing a pending hide before scheduling a new one makes each tap that shows
				// the controls restart the full 2000 ms countdown.
				mDismissHandler.removeMessages(0);
				mDismissHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				layoutControlBar.setVisibility(View.GONE);
				layoutVideoTimer.setVisibility(View.GONE);
			}

			break;
		}
		return true;
	}

	/**
	 * Hides the controls 2000 ms after a tap shows them, unless a later tap reschedules it.
	 */
	Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			layoutControlBar.setVisibility(View.GONE);
			layoutVideoTimer.setVisibility(View.GONE);
		}
	};

	/**
	 * Shows the buffered percentage, for example 42 becomes "42%".
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		tvLoadingText.setText(new StringBuilder().append(percent).append("%")
				.toString());
	}

	@Override
	public void onPrepared(android.media.MediaPlayer mp) {

	}

	/**
	 * Handles only the buffering-start, buffering-end and download-rate events; it returns true
	 * for every event, the others included.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses only if it was playing and then marks it for resuming, so buffering does not
			// run the clock on a stalled frame.
			if (isPlaying()) {
				Log.i(TAG, "开始缓存，停止播放");
				stopPlayer();
				btnPlayPause.setImageResource(R.drawable.play);
				needResume = true;
			}
			Log.i(TAG, "开始缓存");
			mLoadingView.setVisibility(View.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Resumes only when needResume is still true, which a pause pressed during buffering
			// would have cleared.
			if (needResume) {
				Log.i(TAG, "缓存完成，继续播放");
				startPlayer();
				btnPlayPause.setImageResource(R.drawable.pause);
			}
			Log.i(TAG, "缓存完成");
			mLoadingView.setVisibility(View.GONE);
			break;

		// Here extra holds the rate and is shown with a kb/s suffix, for example 256 becomes
		// "256kb/s".
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			Log.i(TAG + ":下载速度", extra + "--MEDIA_INFO_DOWNLOAD_RATE_CHANGED");
			tvLoadingSpeed.setText(new StringBuilder().append(extra)
					.append("kb/s").toString());
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeks only when the drag ends, not while it moves, so one seek is issued for each drag.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Maps the bar position to milliseconds: progress 50 of max 100 on a 600000 ms video gives
		// 50*600000/100 = 300000 ms.
		int position = (int) (seekBar.getProgress()
				* mVideoView.getDuration() / seekBar.getMax());
		Log.i(TAG + "-拖动结束", String.valueOf(position));
		mVideoView.seekTo(position);
	}

	/**
	 * Each double tap moves mLayout up by one integer value until it equals VIDEO_LAYOUT_ZOOM,
	 * then wraps back to VIDEO_LAYOUT_ORIGIN.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mLayout == VideoView.VIDEO_LAYOUT_ZOOM)
				mLayout = VideoView.VIDEO_LAYOUT_ORIGIN;
			else
				mLayout++;
			if (mVideoView != null)
				mVideoView.setVideoLayout(mLayout, 0);
			return true;
		}
	}

	private int mLayout = VideoView.VIDEO_LAYOUT_ORIGIN;
	/**
	 * Once onPrepared starts it, it refreshes every second: position 30000 ms of 600000 ms with
	 * max 100 sets progress 30000*100/600000 = 5.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			tvPlayTime.setText(StringUtils.generateTime(mVideoView
					.getCurrentPosition()));
			// Uses the bar's own maximum, so the result stays in step with the reverse mapping in
			// onStopTrackingTouch.
			seekbar.setProgress((int) (mVideoView.getCurrentPosition()
					* seekbar.getMax() / mVideoView.getDuration()));
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};
	int timer = 0;
	int lastTimer = 0;
	/**
	 * Re-arms itself every 1000 ms after onPrepared first schedules it, and stops only when
	 * onDestroy removes its message.
	 */
	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			timerHandler.removeMessages(0);
			timerHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * The back arrow and the fullscreen button both leave fullscreen when it is active; the play
	 * button flips both the icon and needResume to match the new state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_normalcourseInformation_fanhui:
			if (isFullscreen)
				toDefaultScreen();
			else
				finish();
			break;
		case R.id.video_play_pause:
			if (isPlaying()) {
				stopPlayer();
				btnPlayPause.setImageResource(R.drawable.play);
				needResume = false;
			} else {
				startPlayer();
				btnPlayPause.setImageResource(R.drawable.pause);
				needResume = true;
			}
			break;
		case R.id.video_full_screen:
			if (isFullscreen) {
				toDefaultScreen();
			} else
				toFullscreen();
			break;
		case R.id.activity_normalcourseinformatinon_pingjia:
			// Both tab branches use the same hide-both-then-show pattern that initView uses,
			// differing only in which index is shown.
			fragmentTransaction = fragmentManager.beginTransaction().hide(
					fragments[0]);
			fragmentTransaction.hide(fragments[1]);
			fragmentTransaction.show(fragments[0]).commit();
			break;
		case R.id.activity_normalcourseinformatinon_jiucuo:
			fragmentTransaction = fragmentManager.beginTransaction().hide(
					fragments[0]);
			fragmentTransaction.hide(fragments[1]);
			fragmentTransaction.show(fragments[1]).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when the requested orientation is portrait, so a second call while already
	 * landscape changes nothing.
	 */
	private void toFullscreen() {
		Log.i(TAG, "尝试设置为横屏");
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			// 设置布局全屏 LinearLayout 此处为LinearLayout
			defaultLayoutParams = (LinearLayout.LayoutParams) videoLayout
					.getLayoutParams();
			// The old params of both views were saved just above, before they were replaced, so
			// toDefaultScreen can restore them.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			videoLayout.setLayoutParams(layoutParams);
			// 重设视频View大小 RelativeLayout
			videoDefaultLayoutParams = (RelativeLayout.LayoutParams) mVideoView
					.getLayoutParams();
			RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mVideoView.setLayoutParams(videoLayoutParams);

			Log.i(TAG, "已设置为横屏");
			isFullscreen = true;
			btnFullscreen.setImageResource(R.drawable.window_bg);
		}
	}

	/**
	 * Acts only when the requested orientation is landscape; in this class only toFullscreen
	 * requests landscape, and it saves the params restored here first.
	 */
	private void toDefaultScreen() {
		Log.i(TAG, "尝试设置为竖屏");
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			// Restoring the saved objects brings back the 16:9 size from initView instead of
			// recomputing it.
			videoLayout.setLayoutParams(defaultLayoutParams);
			mVideoView.setLayoutParams(videoDefaultLayoutParams);
			Log.i(TAG, "已恢复为竖屏");
			isFullscreen = false;
			btnFullscreen.setImageResource(R.drawable.fullscreen_bg);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "设置发生变化");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(TAG + "-设置变化-横屏", String.valueOf(newConfig.orientation));
		} else {
			Log.i(TAG + "-设置变化-竖屏", String.valueOf(newConfig.orientation));
		}
		super.onConfigurationChanged(newConfig);
	}

	private boolean isPlaying() {
		return mVideoView != null && mVideoView.isPlaying();
	}

	private void stopPlayer() {
		if (mVideoView != null)
			mVideoView.pause();
	}

	private void startPlayer() {
		if (mVideoView != null)
			mVideoView.start();
	}

	/**
	 * Same rule as the back arrow: the first press leaves fullscreen and only a press in portrait
	 * closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (isFullscreen)
			toDefaultScreen();
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时停止计时线程和每秒自循环的消息
		if (flashThread != null)
			flashThread.interrupt();
		// Message what=1 is what MyThread posts; removing it stops a queued tick from uploading
		// after the screen is gone.
		handler.removeMessages(1);
		mHandler.removeMessages(0);
		timerHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Shows the total length, applies any resume position and then starts the one-second progress
	 * loop.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "视频预处理完成,视频长度：" + mp.getDuration());
		tvTotalTime.setText(StringUtils.generateTime(mp.getDuration()));

		// Converts seconds to the milliseconds seekTo takes, for example startTime 90 seeks to
		// 90000.
		if (startTime > 0)
			mVideoView.seekTo(startTime * 1000);
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
		// Delayed by one second, while the progress handler above gets its first message at once.
		timerHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/** 刷新学习时长 */
	public void flashLearningTime() {
		// 配置刷新学习时长接口

		RequestParams params = new RequestParams();
		// The token is the one the tick handler reloaded just before this call, and the ids are
		// those initData read.
		params.addBodyParameter(new BasicNameValuePair("token", token));
		params.addBodyParameter(new BasicNameValuePair("lessonId", lessonId));
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		// Sends the fixed string "195" as the learning time on every call.
		params.addBodyParameter(new BasicNameValuePair("learnTime", "195"));
		HttpUtils httpUtils = new HttpUtils();
		// The request is asynchronous; a failure shows a short toast, and on success the response
		// body is printed to standard output between two marker lines.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.learning-service.example/mapi_v3/Lesson/getupdateLearnjl",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(NormalCoursePlayActivity.this,
								"学习记录接口访问失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("学习记录表");
						System.out.println(responseInfo.result);
						System.out.println("学习记录表");
					}
				});
	}

	/** 将path1的每个字节加1写入path2，再用path2替换path1 */
	public void reduceByte(String path1, String path2) {
		// If path1 does not exist, the method does nothing and creates no path2.
		File srcfile = new File(path1);// 文件存在
		if (srcfile.exists()) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(path1);
				out = new FileOutputStream(path2);
				int byteread = 0;
				// Reads one byte at a time and writes it plus one; write keeps only the low 8
				// bits, so 0x41 becomes 0x42 and 0xFF wraps to 0x00.
				while ((byteread = in.read()) != -1) {
					out.write(byteread + 1);
				}
				// The original file is deleted first and the new file is renamed onto its name, so
				// a successful run leaves only the changed content at path1.
				File deleteFile = new File(path1);
				deleteFile.delete();
				File copeFile = new File(path2);
				copeFile.renameTo(deleteFile);
			} catch (FileNotFoundException e) {
				// 文件打不开时还没有写入任何内容，原文件path1保留
				e.printStackTrace();
			} catch (IOException e) {
				// 读写中途失败时保留原文件path1，只删掉不完整的path2
				File copeFile = new File(path2);
				// Deleting path2 here means a failed run does not leave a partial copy beside the
				// untouched original.
				copeFile.delete();
			} catch (Throwable e) {
				File copeFile = new File(path2);
				copeFile.delete();
				// Errors other than FileNotFoundException and IOException are rethrown after the
				// same cleanup, with path1 left as it was.
				throw e;
			} finally {
				try {
					if (out != null)
						out.close();
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
