/*
 * Runs the page-curl story screen. startPlayback turns the curl view's page index into the story
 * index curlIndex and asks for activation past the second story page. It then reloads that page's
 * music and narration players and starts narration, or music on the last page. Play, pause and
 * stop each start a fresh thread around a task class, and the buttons, size observer and "finish"
 * receiver are likewise separate classes handed this activity.
 */
package com.galvivio.shahzadeh;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.concurrent.ScheduledExecutorService;

public class CurlActivity extends Activity {
	CurlView curlView;

	private FrameLayout curlFrame;

	private ImageView homeButton;

	private ImageView nextButton;

	private ImageView priorButton;

	private ImageView loadButton;

	/**
	 * Story index from 0 (first page) to 11 (last, music-only page). Because it is static, it
	 * outlives this instance and can be read anywhere in the package.
	 */
	public static int curlIndex;

	ImageView musicButton;

	ImageView narrationButton;

	ProgressBar progressBar;
	
	MediaPlayer musicPlayer;
	
	MediaPlayer narrationPlayer;
	
	/**
	 * Neither scheduler is assigned in this class; onDestroy shuts down whichever one is set.
	 */
	ScheduledExecutorService narrationScheduler;
	
	ScheduledExecutorService musicScheduler;
	
	boolean musicOn = true;
	
	boolean narrationOn = true;
	
	/**
	 * Both positions go back to zero whenever loadTracks swaps in new players.
	 */
	int musicPosition = 0;
	
	int narrationPosition = 0;
	
	/**
	 * Starts at zero, so the first back press can only show the toast.
	 */
	private long lastBackPressTime;
	
	private final int serialRequestCode = 1000;
	
	final int imageRequestCode = 1001;
	
	/**
	 * For example, curl index 11 gives story index 0 and curl index 2 gives 9. An index outside 0
	 * to 11 leaves curlIndex as it was.
	 */
	final void startPlayback() {
		// The curl view's page index runs opposite to the story index.
		switch (curlView.getCurrentIndex()) {
		  case 0:
			  curlIndex = 11;
			  break;
		  case 1:
			  curlIndex = 10;
			  break;
		  case 2:
			  curlIndex = 9;
			  break;
		  case 3:
			  curlIndex = 8;
			  break;
		  case 4:
			  curlIndex = 7;
			  break;
		  case 5:
			  curlIndex = 6;
			  break;
		  case 6:
			  curlIndex = 5;
			  break;
		  case 7:
			  curlIndex = 4;
			  break;
		  case 8:
			  curlIndex = 3;
			  break;
		  case 9:
			  curlIndex = 2;
			  break;
		  case 10:
			  curlIndex = 1;
			  break;
		  case 11:
			  curlIndex = 0;
			  break;
		}
		
        if(curlIndex > 1 )
        {
        	// From story index 2 on, the activation code must equal the saved SERIAL preference,
        	// which is empty when absent. startActivityForResult returns at once, so the tracks
        	// below still load and play while the serial page is open.
        	if(! ShahzadehApp.getActivationCode().equals(ShahzadehApp.preferences.getString("SERIAL",""))) {
        		startActivityForResult(new Intent (this, ActivitySerial.class), serialRequestCode);
        	}
        }
		loadTracks();       
		if(curlIndex < 11)
			playNarration();		
		else
			playMusic();
	}
	
	/**
	 * Releases both old players, then picks file names for curlIndex. Several pages share one
	 * music file; indexes 2, 4 and 5 all use 4_5_8_9_10_11.mp3. MediaPlayer.create returns null
	 * when it cannot prepare a source, so either field can be null afterwards.
	 */
	private void loadTracks() {
		String musicTrack = "";
		String narrationTrack = "";
		
		if(musicPlayer!=null)
		{
			musicPlayer.reset();
			musicPlayer.release();
		}
		if(narrationPlayer!=null)
		{
			narrationPlayer.reset();
			narrationPlayer.release();
		}
		
		musicPosition = 0;
		narrationPosition = 0;
		
		switch (curlIndex) {
		  case 0:
			  musicTrack = "1.mp3";
			  narrationTrack = "1.mp3";
			  break;
		  case 1:
			  musicTrack = "2_3.mp3";
			  narrationTrack = "2.mp3";
			  break;
		  case 2:
			  musicTrack = "4_5_8_9_10_11.mp3";
			  narrationTrack = "3.mp3";
			  break;
		  case 3:
			  musicTrack = "6_7_18_19.mp3";
			  narrationTrack = "4.mp3";
			  break;
		  case 4:
			  musicTrack = "4_5_8_9_10_11.mp3";
			  narrationTrack = "5.mp3";
			  break;
		  case 5:
			  musicTrack = "4_5_8_9_10_11.mp3";
			  narrationTrack = "6.mp3";
			  break;
		  case 6:
			  musicTrack = "12_13.mp3";
			  narrationTrack = "7.mp3";
			  break;
		  case 7:
			  musicTrack = "14_15.mp3";
			  narrationTrack = "8.mp3";
			  break;
		  case 8:
			  musicTrack = "16_17.mp3";
			  narrationTrack = "9.mp3";
			  break;
		  case 9:
			  musicTrack = "6_7_18_19.mp3";
			  narrationTrack = "10.mp3";
			  break;
		  case 10:
			  musicTrack = "20_21.mp3";
			  narrationTrack = "11.mp3";
			  break;
		  case 11:
			  musicTrack = "22.mp3";
			  // The last page has no narration file, so its narration URI is built from the
			  // narration directory alone.
			  narrationTrack = "";
			  break;
		}
		// The first page plays bundled raw resources instead of files from the music and narration
		// directories.
		if(curlIndex==0)
		{
			musicPlayer = MediaPlayer.create(this, R.raw.music);
			narrationPlayer = MediaPlayer
					.create(this, R.raw.narration);
		}
		else
		{
			musicPlayer = MediaPlayer.create(this, Uri.parse(ShahzadehApp.musicDirectory + musicTrack));
			narrationPlayer = MediaPlayer
				.create(this, Uri.parse(ShahzadehApp.narrationDirectory + narrationTrack));
		}
	}

	 final void playMusic()
	{
		Log.i("LOG", "playMusic");
		// Each call gets a new thread, so the caller does not block on the task.
		Thread startMusic = new Thread(new MusicStartTask(this));
		startMusic.start();
	}
	
	 final void playNarration()
	{
		Log.i("LOG", "playNarration");
		// Same rule as startPlayback: the last page never gets narration.
		if(curlIndex < 11)
		{
			Thread startNarration = new Thread(new NarrationStartTask(this));
			startNarration.start();
		}
	}

	
	 final void pauseMusic()
	{
		Log.i("LOG", "pauseMusic");
		Thread stopMusicThread = new Thread(new StopMusicTask(this));
		stopMusicThread.start();
	}
	
	 final void pauseNarration()
	{
		Log.i("LOG", "pauseNarration");
		Thread stopNarrationThread = new Thread(new StopNarrationTask(this));
		stopNarrationThread.start();
	}

	 final void stopMusic() {
		Log.i("LOG", "stopMusic");
		Thread stopMusicThread = new Thread(new StopMusicFullTask(this));
		stopMusicThread.start();
		}
	
	private void exitApp() {
       // Brings the home screen to the front, then ends the whole process with System.exit, so no
       // further lifecycle callbacks follow.
       Intent startMain = new Intent(Intent.ACTION_MAIN);          
       startMain.addCategory(Intent.CATEGORY_HOME);          
       startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);          
       startActivity(startMain);
       System.exit(0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
            case serialRequestCode:
                    if (resultCode == Activity.RESULT_OK)
                    {
                    	// A RESULT_OK reply must carry an extras bundle with EXIT. Only an EXIT of
                    	// 1 keeps the app open with a toast; any other value or a cancelled result
                    	// exits.
                    	int exit = data.getExtras().getInt("EXIT");
                    	if(exit == 1)
                    		Toast.makeText(ShahzadehApp.context, "خوش آمدید", Toast.LENGTH_SHORT).show();
                    	else
                    		exitApp();
                    }                   	
                    else
						exitApp();
                    break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Exits only when this press comes within 2000 ms of the previous one. After a press at
		// 10,000 ms, a press at 11,500 ms exits, while one at 12,500 ms only shows the toast
		// again.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			super.onBackPressed();
			exitApp();
		} else {
			Toast.makeText(ShahzadehApp.context,
					"جهت خروج دوباره بازگشت رو لمس کنید",
					Toast.LENGTH_LONG).show();
		}
		// Updated on every press, including one that only showed the toast, so the next press is
		// measured against it.
		lastBackPressTime = System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		curlFrame = (FrameLayout) findViewById(R.id.frmMain);
		homeButton = (ImageView) findViewById(R.id.imgHome);
		nextButton = (ImageView) findViewById(R.id.imgNext);
		priorButton = (ImageView) findViewById(R.id.imgPrior);
		loadButton = (ImageView) findViewById(R.id.imgLoad);
		musicButton = (ImageView)findViewById(R.id.imgMusic);
		narrationButton = (ImageView)findViewById(R.id.imgNarration);
		progressBar = (ProgressBar)findViewById(R.id.pbMain);
		progressBar.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);

		curlView = (CurlView) findViewById(R.id.curl);
		CurlPageRenderer curlPageRenderer = new CurlPageRenderer(this);
		curlView.setPageProvider(curlPageRenderer);
		curlView.setSizeChangedObserver(new CurlSizeListener(this));
		// Curl index 11 is story index 0, the first page, and it must be set before startPlayback
		// reads it.
		curlView.setCurrentIndex(11);
		curlView.setBackgroundColor(0xff202830);
        startPlayback();

        homeButton.setOnClickListener(new OpenAboutListener(this));

        // The listener is attached first, so this simulated click runs OpenAboutListener at
        // launch, after playback has started.
        homeButton.performClick();

	    loadButton.setOnClickListener(new OpenImageListener(this));

		priorButton.setOnClickListener(new PreviousPageListener(this));
			
		nextButton.setOnClickListener(new NextPageListener(this));
		
		musicButton.setOnClickListener(new MusicToggleListener(this));

		narrationButton.setOnClickListener(new NarrationToggleListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		curlView.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A destroyed or recreated activity leaves no player or progress update running.
		if (musicScheduler != null) musicScheduler.shutdown();
		if (narrationScheduler != null) narrationScheduler.shutdown();
		if (musicPlayer != null) musicPlayer.release();
		if (narrationPlayer != null) narrationPlayer.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		curlView.onResume();
		// The finish receiver is registered only between onResume and onPause.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish"));
	}
	
	private BroadcastReceiver finishReceiver = new ActivityReceiver(this);

	@Override
	public Object onRetainNonConfigurationInstance() {
		return curlView.getCurrentIndex();
	}
}
