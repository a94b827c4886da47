/*
 * Runs a landscape game screen in which a native engine player draws into a GameView bitmap, and
 * the activity wires up ads, remote configuration, leaderboards and exit dialogs around it. On
 * first launch an encrypted asset file is decoded on a worker thread behind a loading layout, and
 * the player then starts from the decoded copy. Engine events, decrypt progress and online-config
 * arrivals are all turned into integer Messages on myHandler, so each reaction runs on the main
 * thread. Values from MobclickAgent online config decide the ad unit ids, which app is promoted on
 * exit, and what the "More" screen lists. Touch input goes either straight to the player or to a
 * scaled mouse-event string, depending on playerControl.
 */
package com.cyritro.BlockAttack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.junction.fire.engine.FireEnginePlayer;
import com.moregameUI.moregame;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Block extends BaseGameActivity {
	/**
	 * Menu item ids, used both when building the options menu and when dispatching the selected
	 * item.
	 */
	public static final int SHARE=1;
	public static final int MORE=2;
	public static final int FEEDBACK=3;
	public static final int FACEBOOK=4;
	public static final int TWITTER=5;
	public static final int EXIT=6;
	/**
	 * Filled from the display metrics in onCreate. The non-player touch branch divides by these
	 * values, so they must be set before touches arrive.
	 */
	public static int stageWidth=0;
	public static int stageHeight=0;
	static final Bitmap.Config COLOR_FORMAT=Bitmap.Config.RGB_565;
	public static String image_host="http://images.scoreloop.com/game_images/icons/images/";
	public static String Facebook_url = "https://www.facebook.com/pages/ExampleGames/100000000000000";
	public static String twitter_url = "https://twitter.com/ExampleGames"; 
	public static String ChannelName = "GooglePlay";
	public static String google_detail_url = "https://play.google.com/store/apps/details?id=com.cyritro.BlockAttack";
    public static String google_showAll_url = "https://play.google.com/store/search?q=pub:Example Games";
    public static String amazon_detail_url = "http://www.amazon.com/gp/mas/dl/android?p=com.cyritro.BlockAttack";
    public static String amazon_showAll_url = "http://www.amazon.com/gp/mas/dl/android?p=com.cyritro.BlockAttack&showAll=1";
    /**
     * Empty until the constructor copies one store's pair of URLs into these static fields
     * according to ChannelName.
     */
    public static String showAll_url="";
    public static String detail_url="";
	VirtualKeyBoard  VKB;
	FrameLayout VirtualKeyLayout;
	GameView mGameView=null;
	FireEnginePlayer mPlayer=null;
	Context  mcontext;
	Decrypt decrypt;
	DecryptThread decryptThread;
	FrameLayout frameLayout;
	ProgressBar mBar;
	ProgressDialog mPDlg;
	boolean enableVirtualKey=false;
	boolean acceptSensor=false;
	private boolean adCanShow=true;
	/**
	 * Starts at 1, but CreateAdsView sets it to 2 once the banner is first attached at the bottom.
	 */
	private int ad_position=1;
	boolean showDownLoad=true;
	/**
	 * Index of the promoted app, chosen in updateDownappOnline and read again in showExitWindows.
	 * 0 selects the unsuffixed config key "downapp".
	 */
	int downRandomNum=0;
	/**
	 * Set only in CreateAdsView. Until then onKeyDown ignores every key, including back.
	 */
	boolean initover=false;
	/**
	 * True sends touches to mPlayer.PushMouseEvent. False sends scaled "mouseDown|x|y" style
	 * strings through FireEnginePlayer.setMouseEvent. Handler messages 13 and 14 switch it.
	 */
	private  boolean playerControl=true;
	/**
	 * Coordinate space that raw touch positions are scaled into when playerControl is false.
	 */
	private  int playWidth = 400;
    private  int playHeight = 670;
	
	/**
	 * Runs before onCreate, so the store URLs and the static FireEnginePlayer.CN_BOOl flag ("yes"
	 * when the default locale's country is "CN") are set before any player is created.
	 */
	public Block(){
		if(ChannelName.equals("Amazon")){
			showAll_url=amazon_showAll_url;
			detail_url=amazon_detail_url;
		}else{
			showAll_url=google_showAll_url;
			detail_url=google_detail_url;
		}
		if(localeUnpublished()){
			FireEnginePlayer.CN_BOOl="yes";
		}else{
			FireEnginePlayer.CN_BOOl="no";
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before content is added, so it precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	    // Registers the online-config listener early so the promotion data can arrive while assets
	    // are still being decoded.
	    checkDownApp();
		// GameView.init runs before any GameView is built, and the metrics are read first so the
		// view gets the real screen size.
		GameView.init(this);
		EffectSound.init(this);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		frameLayout = new FrameLayout(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		stageWidth = dm.widthPixels;
		stageHeight = dm.heightPixels;
		 if (mGameView==null) {
	    	  mGameView = new GameView(this,stageWidth, stageHeight, COLOR_FORMAT);
	    	  frameLayout.addView(mGameView);
	     }    
		setContentView(frameLayout);
		
		//decrypt the assets first if the encrypted copy exists
		checkDecrypt();
	}
	
	/**
	 * Reached only through handler message 6, posted when DecryptThread ends. The player and ads
	 * are created, then the loading overlay and its references are dropped, and only then is the
	 * encrypted source deleted.
	 */
	void createGameView(){
		//Player
		String de_path=GameView.ASSET_PATH+"/asset_de";
		CreatePlayer(de_path);
		//Create AdView
		CreateAdsView();
		// backgroundLayout is non-null only when checkDecrypt took the decryption branch.
		if (backgroundLayout!=null) {
				frameLayout.removeView(backgroundLayout);
				mBar = null;
				frameLayout=null;
		} 	
		String e_path=GameView.ASSET_PATH+"/asset";
		// The encrypted "asset" file is deleted once decryption has ended. Once it is gone, later
		// launches skip decryption in checkDecrypt.
		File eFile=new File(e_path);
		eFile.delete();
	}

	RelativeLayout backgroundLayout;
	void checkDecrypt(){
		String e_path=GameView.ASSET_PATH+"/asset";
		String de_path=GameView.ASSET_PATH+"/asset_de";
		File eFile=new File(e_path);

        // The encrypted "asset" file is the signal that decryption is still needed. It runs
        // off the UI thread behind a loading layout. Otherwise the player starts at once from
        // "asset_de".
        if(eFile.exists()){
        	   // The loading layout sits on top of the game view. Its progress bar is what
        	   // updateDecryptProgress moves when message 51 arrives.
        	   backgroundLayout=(RelativeLayout)View.inflate(this,R.layout.loadlayout,null);
               frameLayout.addView(backgroundLayout);
               mBar=backgroundLayout.findViewById(R.id.progress1);
        	   decryptThread= new DecryptThread(e_path,de_path);
        	   decryptThread.start();
		}else{
			    // files already decrypted
			    CreatePlayer(de_path);
			    CreateAdsView();
		}	
	}
	
	/**
	 * Builds absolute-position params. For example, (100, 50, 10, 20) gives a 100x50 box placed 10
	 * px from the left and 20 px from the top.
	 */
	public static FrameLayout.LayoutParams createRelativeLayout(int w, int h, int coordinateX, int coordinateY)
	{
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(w, h);
		params.leftMargin = coordinateX;
		params.topMargin = coordinateY;
		// No gravity makes the margins act as offsets from the top-left corner.
		params.gravity=Gravity.NO_GRAVITY;
		return params;
	}
	
	private AdView adsView = null;
	private WindowManager wm ;
	private WindowManager.LayoutParams wmParams ;
	/**
	 * Creates the banner only once, because adsView is non-null afterwards. initover is set even
	 * when no banner is made, so the back key still works.
	 */
	public void CreateAdsView(){
		if(adsView==null){
			initover=true;
			String ad_unit_id=getResources().getString(R.string.ad_unit_id);
			String mobBool = MobclickAgent.getConfigParams(this, "admobBool");
			String adStr = MobclickAgent.getConfigParams(this, "admobStr");
			
			// The remote override applies only when admobBool is exactly "1" and admobStr is
			// non-empty. Otherwise the resource id is kept.
			if( mobBool!=null && mobBool.equals("1")){
				if(adStr!=null && !TextUtils.isEmpty(adStr)){
					ad_unit_id=adStr;
				}
			}
			
			
			// The "empty" sentinel leaves adsView null. Every show, hide, position and remove
			// method then does nothing because of its null check.
			if(ad_unit_id.equals("empty")){
				Log.w("ad_unit_id=", "empty");
			}else{
					adsView = new AdView(this);
					adsView.setAdUnitId(ad_unit_id);
					adsView.setAdSize(AdSize.BANNER);
					adsView.setAdListener(new AdEventListener(this));
				
					// The banner goes into the WindowManager as a TYPE_PHONE overlay rather than
					// into frameLayout, so it floats above the game view. FLAG_NOT_TOUCH_MODAL
					// lets touches outside the banner reach the activity.
					wm = (WindowManager) getApplicationContext()
				    .getSystemService(Context.WINDOW_SERVICE);
			        wmParams = new WindowManager.LayoutParams();  
			        wmParams.type=LayoutParams.TYPE_PHONE;
			        wmParams.format=PixelFormat.RGBA_8888;
			        wmParams.width=LayoutParams.WRAP_CONTENT;
			        wmParams.height=LayoutParams.WRAP_CONTENT;
			        wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
		                | LayoutParams.FLAG_NOT_FOCUSABLE; //不能获得按键输入焦点
			        wmParams.gravity = Gravity.BOTTOM;
				    wm.addView(adsView, wmParams);
				    AdRequest adRequest = new AdRequest.Builder().build();			        
				    adsView.loadAd(adRequest);
				    // ad_position 2 means bottom and 1 means top, matching the gravities set in
				    // showAdPosition.
				    ad_position=2;	
			}	    
	     }	    
   }
	
	/**
	 * When the position is unchanged the banner is only made visible. Otherwise its layout is
	 * rebuilt with TOP gravity for 1 or BOTTOM for anything else. For example, with ad_position 2,
	 * calling showAdPosition(1) stores 1, shows the banner and moves it to the top.
	 */
	void showAdPosition(int position){
		if(adsView != null){
			if(position==ad_position){
			   ShowAds();	  
			}else{
				ad_position=position;
				ShowAds();
				if(position==1){
					WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();  
			       	wmParams.type=LayoutParams.TYPE_PHONE;
			       	wmParams.format=PixelFormat.RGBA_8888;
			       	wmParams.width=LayoutParams.WRAP_CONTENT;
			       	wmParams.height=LayoutParams.WRAP_CONTENT;
			       	wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
			                | LayoutParams.FLAG_NOT_FOCUSABLE; //不能获得按键输入焦点
			       	wmParams.gravity = Gravity.TOP;
			       	wm.updateViewLayout(adsView, wmParams);
				}else{
					WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();  
			       	wmParams.type=LayoutParams.TYPE_PHONE;
			       	wmParams.format=PixelFormat.RGBA_8888;
			       	wmParams.width=LayoutParams.WRAP_CONTENT;
			       	wmParams.height=LayoutParams.WRAP_CONTENT;
			       	wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
			                | LayoutParams.FLAG_NOT_FOCUSABLE; //不能获得按键输入焦点
					wmParams.gravity = Gravity.BOTTOM;
					wm.updateViewLayout(adsView, wmParams);
				}
			}				
		}		
	}
	
	void ShowAds(){
		if(adsView != null){
			adsView.setVisibility(View.VISIBLE);
		}
	}
	
	void HideAds(){
		if(adsView != null){
			adsView.setVisibility(View.INVISIBLE);
		}			
	}
	
	/**
	 * Clearing adsView makes a second call harmless, as when onPause (while finishing) and then
	 * onDestroy both call it.
	 */
	void RemoveAds(){
		if(adsView != null){
			WindowManager windowManager = (WindowManager) getApplicationContext()
		    .getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(adsView);
			adsView = null;			
		}		
	}

	
    @Override
	public void onPause()
	{
		super.onPause();
		// The banner, the analytics session and the player are paused together. When the activity
		// is finishing, the player is also destroyed and the overlay removed here.
		if(adsView != null) adsView.pause();
	    MobclickAgent.onPause(this);
	    if(mPlayer!=null) mPlayer.PausePlayer();
	    if(isFinishing() && mPlayer!=null){
	    	mPlayer.DestroyPlayer();
	    	RemoveAds();
	    } 	    
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The ad is destroyed before RemoveAds runs, because RemoveAds sets adsView to null.
    	if( adsView != null ) adsView.destroy();
    	if(mPlayer!=null) mPlayer.DestroyPlayer();  
    	// Releases the sounds set up by EffectSound.init in onCreate.
    	EffectSound.freeAll();
    	RemoveAds();
    }
	
	@Override
	public void onStop() {
		super.onStop();
		if(mPlayer!=null) mPlayer.PausePlayer();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	if( adsView != null ) adsView.resume();
		MobclickAgent.onResume(this);
		if(mPlayer!=null) mPlayer.ResumePlayer();
    }
    
    /**
     * Called from whichever path provides the decoded assets. An existing player only receives the
     * current surface bitmap, while a new one is built with mPlayerCB and started.
     */
    void CreatePlayer(String path){
    	Bitmap bitmap=GameView.GetSurfaceBitmap();
		if(mPlayer!=null) mPlayer.ChangeFrameBmp(bitmap);
	    else{
	      mPlayer=new FireEnginePlayer(this,path,bitmap,mPlayerCB);
		  mPlayer.StartPlayer();
	    }
}
  
    private  int mouseX;
    private  int mouseY;
    @Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
    	// In the non-player branch b stays true, so every touch counts as handled. In the player
    	// branch, actions other than down, move and up go to the superclass.
    	boolean b=true;
    	if(playerControl){
    		int x = (int) motionEvent.getX();
    		int y = (int)motionEvent.getY();
    		int a = motionEvent.getAction();
    		if( a == MotionEvent.ACTION_MOVE )
    		{
    			if( mPlayer!=null )
    			{
    				// A move is forwarded only when it differs by more than 3 px on some axis from
    				// the last forwarded move. A 2 px jitter on both axes is dropped.
    				if( (Math.abs(mouseX-x)>3) || 
    						(Math.abs(mouseY-y)>3))
    				{
    					mouseX = x;
    					mouseY = y;
    					
    					if( mPlayer!=null ) mPlayer.PushMouseEvent(x, y,34);						
    				}
    			}
    		}
    		else if( a == MotionEvent.ACTION_DOWN )
    		{
    			// forward the mouse button event to the player
    			if( mPlayer!=null ) mPlayer.PushMouseEvent(x, y,32);		
    		}
    		else if( a == MotionEvent.ACTION_UP )
    		{
    			// forward the mouse button event to the player
    			if( mPlayer!=null ) mPlayer.PushMouseEvent(x, y,33);			
    		}
    		else b=super.onTouchEvent(motionEvent);
    	}else{
    		int x = (int) motionEvent.getX();
    		int y = (int)motionEvent.getY();
    		int a = motionEvent.getAction();
    		// Scales into the play area. On a 1280x720 stage, a touch at (640, 360) gives
    		// 400*640/1280 = 200 and 670*360/720 = 335, so a down event becomes
    		// "mouseDown|200|335".
    		int player_x=playWidth*x/stageWidth;
    		int player_y=playHeight*y/stageHeight;
    		if( a == MotionEvent.ACTION_DOWN )
    		{
    			FireEnginePlayer.setMouseEvent("mouseDown|"+player_x+"|"+player_y);
    		}
    		else if( a == MotionEvent.ACTION_UP )
    		{
    			FireEnginePlayer.setMouseEvent("mouseUp|"+player_x+"|"+player_y);
    		}
    		else if(a == MotionEvent.ACTION_MOVE  )
    		{
    			FireEnginePlayer.setMouseEvent("mouseMove|"+player_x+"|"+player_y);
    		}
    	}
    	return b;
    }
 
    
    /**
     * Relays virtual keyboard key codes and actions to the player, and does nothing when no player
     * exists.
     */
    class KeyCallback implements VirtualKeyBoard.KeyCallback{

		private KeyCallback() {}

		@Override
		public void onKeyEvent(int keycode, int action) {
			if(mPlayer != null) {
				mPlayer.PushKeyEvent(keycode, action);	
			}	
		}			
	}
	
    KeyCallback mKeyCB=null;
    
/********************implementation player callback class******************/
     class PlayerCallback implements FireEnginePlayer.FirePlayerCallback{  	
	    private PlayerCallback() {}

	    @Override
	    public void onUpdateScreen(int x, int y, int x_size, int y_size) {
		    if(mGameView != null) {
		    mGameView.Update(x,y,x_size, y_size);
              }
	     }

         @Override
		 public void onError(int arg0) {	  
	     }
         
	    
	      @Override
		  public synchronized void onEvent(int event) {	 
			// A new Message is built per event, and its what field carries the engine's event code
			// into the switch in myHandler.
			Message message = new Message();
			message.what = event;
			myHandler.sendMessage(message);			
		  }
    }
     
    PlayerCallback mPlayerCB=new PlayerCallback();
     
     
     /**
      * Used by Decrypt to report progress codes, for example 51, through the same handler as the
      * player events.
      */
     class DecryptCallback{
			
 	    private DecryptCallback() {}

 	    public synchronized void onEvent(int event) {
				Message message = new Message();
				message.what = event;	
				myHandler.sendMessage(message);			
			}
 } 
     
     DecryptCallback mDecryptCB=new DecryptCallback();
     
  /**
   * Runs the decoder off the UI thread and then posts message 6. The message is sent even when
   * Decrypt throws, because the exception is only printed.
   */
  class DecryptThread extends Thread{
	  String in,out;
	  DecryptThread(String inPath,String outPath){
		  in=inPath;
		  out=outPath;
	  } 
	  @Override
	  public void run() {
		   try {
			          // An interrupted sleep is only printed, and decoding still proceeds.
			          Thread.sleep(200);
		   }catch (InterruptedException e1) {
                    e1.printStackTrace();
		   }
		   try {
			       decrypt=new Decrypt(in,out,mDecryptCB);
		           decrypt.start();
		   } catch (Exception e) {
			     e.printStackTrace();			
		   }
		   Message message = new Message();
		   message.what = 6;
		   myHandler.sendMessage(message);					
	  }
  }     
    /**
     * Created as an activity field, so it is bound to the main looper and every case below runs on
     * the UI thread. Unlisted codes are simply passed to the superclass.
     */
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg){
      	    switch(msg.what) 
      	    {
      	      case 6:
            	  createGameView();
	      	      break;
      	      // Codes 0 and 1 also record adCanShow, which onWindowFocusChanged reads when
      	      // deciding whether to show the banner again.
      	      case 0:
      	    	adCanShow=false;
      	      	HideAds();
      	      	break;
      	      case 1:
      	    	adCanShow=true;
      	    	ShowAds();
      	      	break;
      	      case 7:
      	    	  SubmitScore();
      	    	  break;
      	      case 8:
      	    	  ShowScore();
      	    	  break;
      	      case 9:
      	    	  ShowToastMessage();
      	    	  break;
      	      // Codes 10 and 11 place the banner at the top and at the bottom respectively.
      	      case 10:
      	    	  adCanShow=true;
      	    	  showAdPosition(1);
      	    	  break;
      	      case 11:
      	    	  adCanShow=true;
      	    	  showAdPosition(2);
      	    	  break;
      	   	  case 12:
      	   		  ShowMore();
      	   		  break;
      	   	  case 13:
      	   		  // The pending mouse event string is reset to "NO" before the touch mode changes,
      	   		  // so no event from the old mode is carried over.
      	   		  FireEnginePlayer.setMouseEvent("NO");
      	   		  playerControl=true;
      	   		  break;
              case 14:
            	  FireEnginePlayer.setMouseEvent("NO");
            	  playerControl=false;
            	  break;
              case 20:
            	  FeedBack();
            	  break;
              case 21:
            	  faceBookHandle();
            	  break;
              case 22:
            	  twitterHandle();
            	  break;
              case 23:
            	  shareHandle();
            	  break;
          	// 50 is posted when online config arrives, 51 by decrypt progress, and 60 asks for an
          	// interstitial.
          	case 50:
         		updateDownappOnline();
         		break;
          	case 51:
         		updateDecryptProgress();
         		break;
         	case 60:
         		showInterstitial();
         		break;
       }
      	    super.handleMessage(msg);
        }
     };
     
     
     @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // Before initover every key returns false and nothing happens. After it, back opens the
    	 // exit flow and returns false, and other keys go to the superclass.
    	 if(initover){
	         boolean b=false;
	         if (keyCode == KeyEvent.KEYCODE_BACK) {
		         showExitWindows();
		     }else{
				 b = super.onKeyDown(keyCode, event);
		     }
	       	 return b;
    	 }	
		return false;
      }
     
     @Override 
     public void onWindowFocusChanged(boolean hasFocus) {
    	 // Losing focus, for example to a dialog, always hides the banner. Gaining it shows the
    	 // banner only if no message 0 has set adCanShow to false.
    	 if(hasFocus){	    		 
    		if(adCanShow) ShowAds();
    	 }else{
    		 HideAds(); 
    	 } 
    	 super.onWindowFocusChanged(hasFocus);
         
     }
     
     @Override
     public void onConfigurationChanged(Configuration newConfig) {  
         // Android calls this only for configuration changes the activity declares it handles
         // itself. Here the window is hidden while the device is in portrait.
         super.onConfigurationChanged(newConfig);  
         if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 		     
             setVisible(true);  
         else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)  
             setVisible(false);  
     } 
     
     
     
     /* load the online config and refresh the promoted app once it arrives */
     void checkDownApp(){
    	 // Kept so that isWifi, toasts and event logging from inner classes and listeners can use
    	 // the activity context.
    	 mcontext=this;
 		 MobclickAgent.updateOnlineConfig(this);
         MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {  
             @Override  
             public void onDataReceived(JSONObject data) {  
                 Message msg = new Message();
            	 msg.what=50;
                 myHandler.sendMessage(msg);
             }  
         });
     }
     
     /**
      * A missing, empty or "1" downnum uses "downapp". Otherwise a random index from 0 to N-1 is
      * drawn; with downnum "3" the key is one of "downapp", "downapp1" or "downapp2".
      */
     void updateDownappOnline(){
		 String downnum = MobclickAgent.getConfigParams(this,"downnum");
		 if(downnum!=null){
			 if(downnum.equals("")){
				 downAppByPara("downapp");
			 }else if(downnum.equals("1")){
				 downAppByPara("downapp");				 
			 }else{
				 int num=Integer.parseInt(downnum);
				 downRandomNum=(int)(Math.random()*num); 
				 // The value is drawn eleven times in all, and only the last draw is kept.
				 for(int i=0;i<10;i++){
					 downRandomNum=(int)(Math.random()*num); 
				 }
				 // downRandomNum is kept so the exit dialog later promotes the same app whose icon
				 // was cached.
				 if(downRandomNum==0){
					 downAppByPara("downapp");	
				 }else{
					 downAppByPara("downapp"+downRandomNum);	
				 }
			 }
		 }else{
			 downAppByPara("downapp");
		 }		
    }
     
     /**
      * Works only on Wi-Fi. It reads the app's JSON from online config and prefetches its icon,
      * and malformed JSON or a missing iconUrl is ignored so nothing is fetched.
      */
     void downAppByPara(String configKey){
    	if(isWifi(mcontext)){
    		String downJson = MobclickAgent.getConfigParams(this,configKey);
			if(downJson!=null && !downJson.equals("")){
				String iconUrl="";
			    JSONTokener jsonParser;
				try {
					jsonParser = new JSONTokener(downJson);
					JSONObject appConfig =  (JSONObject) jsonParser.nextValue();
			    	iconUrl = appConfig.getString("iconUrl");
			    	downAppIcon(iconUrl);
				} catch (JSONException e1) {					
					
				}
			}
    	}
     }
     
     void downAppIcon(final String url){
 		// The cache file name is the MD5 of the URL plus the text from its last dot, e.g.
 		// "x/icon.png" becomes md5 + ".png". loadCachedImage builds the same name to find the
 		// file, so the two must stay in step.
 		final  String name = MD5.getMD5(url)+url.substring(url.lastIndexOf("."));
 		final String durl;
 		// A URL without "http" is treated as relative and prefixed with image_host.
 		if(url.indexOf("http")>=0) durl=url; else durl=image_host+url;
 		if(url!=null){
 		     Runnable runnable = new Runnable(){  
 		         @Override  
 		         public void run(){  
 		     		 // Icons are cached under a "cache" folder on external storage, and an icon
 		     		 // already there is not fetched again.
 		     		 File file= new File(new File(Environment.getExternalStorageDirectory(),"cache" ),name);
 		     		 file.getParentFile().mkdirs();
 		             if(!file.exists()) {
 		            	try{    
 			                URL imageUrl = new URL(durl);   
 			                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();    
 			                // A 5 s connect timeout. A non-200 response writes no file, so
 			                // loadCachedImage later falls back to the default image.
 			                conn.setConnectTimeout(5000);
 			                conn.setRequestMethod("GET");    
 			                conn.setDoInput(true);    
 			                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){   
 			                   InputStream is = conn.getInputStream();    
 			                   FileOutputStream fos = new FileOutputStream(file);   
 			                   byte[] buffer = new byte[1024];   
 			                   int len;   
 			                   while ((len = is.read(buffer)) != -1){   
 			                	   fos.write(buffer, 0, len);  
 			                   }  
 			                   is.close();   
 			                   fos.close(); 
 			                }   
 		            	}catch (MalformedURLException e) {
 	 	 				   e.printStackTrace();
 	 	 		  		}catch (IOException e) {
 	 	 				   e.printStackTrace();
 	 	 				   // A partial file is deleted on I/O failure, so a later run retries and
 	 	 				   // no truncated image is ever loaded.
 	 	 				   file.delete();
 	 	 		  		}  
 		             }
 		         }
 		     }; 		   
 		     new Thread(runnable).start();
 		 }      
 	}

    /**
     * The promotion dialog needs, in turn: a channel other than "Amazon", qshowBool "1", JSON
     * holding a package name, that package not installed, showDownLoad still true, and a
     * default-locale country other than "CN". Failing any of these gives the plain exit dialog.
     */
    void showExitWindows(){
    	    if(ChannelName.equals("Amazon")){
    	    	 NormalExit();
    	    }else{
 			    String tempJson = null;
 			    // Promotion on exit needs qshowBool "1". It uses the JSON for the same downRandomNum
 			    // and falls back to the quit_com_app string when that config is empty.
 			    String quitDownBool = MobclickAgent.getConfigParams(this,"qshowBool");
 			    if( (quitDownBool!=null) && quitDownBool.equals("1")) {
	 			    	if(downRandomNum==0) tempJson = MobclickAgent.getConfigParams(this, "downapp");
	 	    			else tempJson = MobclickAgent.getConfigParams(this, "downapp"+downRandomNum);
			    		if(tempJson==null || tempJson.equalsIgnoreCase("")) tempJson=getString(R.string.quit_com_app);				    		
 			    }     			    
 			    
 				if(tempJson!=null && !tempJson.equalsIgnoreCase("")){
 					    String title="";
 					    String iconUrl="";
 					    String appName="";
 						String pkg="";
 					    JSONTokener jsonParser;
 					 // Fields are read in order title, package, iconUrl, appName. A missing key
 					 // throws and leaves the remaining ones empty, so without "package" the plain
 					 // exit dialog is shown.
 					 try {
 							jsonParser = new JSONTokener(tempJson);
 							JSONObject appConfig =  (JSONObject) jsonParser.nextValue();
 							title = appConfig.getString("title");
 							pkg = appConfig.getString("package");
 						    iconUrl = appConfig.getString("iconUrl");
 						    appName = appConfig.getString("appName");
 					} catch (JSONException e1) {
 					}
 					
 					if(pkg!=null && !pkg.equalsIgnoreCase("")){
 						if(checkPackageExists(pkg)){
 							NormalExit();
 						}else{
 							if(showDownLoad && !localeUnpublished() && !ChannelName.equals("Amazon")){
 								downLoadExit(title,pkg,iconUrl,appName);
 							}else{
 								NormalExit();
 							}
 						}
 					}else{
 						NormalExit();
 					}						
 				}else{
 					   NormalExit();
 				}					
 		}
    }
    
    /**
     * Returns false only when the package manager cannot find the name. A null name yields true.
     */
    boolean checkPackageExists(String packageName){
        PackageInfo packageInfo = null;
        if( packageName != null ){
           try {
        	   packageInfo = getPackageManager().getPackageInfo(packageName, 0);
           } catch (PackageManager.NameNotFoundException e) {
        	   packageInfo = null;
        	   e.printStackTrace();
           }	      	
           if(packageInfo == null){
        	   return false;
           }
        }
        return true;
    }
    
    /**
     * Confirm finishes the activity, More opens the more-games flow, and Cancel only closes the
     * dialog.
     */
    void NormalExit(){
	       Drawable icon=getResources().getDrawable(R.drawable.ic_launcher);
	   	   AlertDialog alertDialog = new AlertDialog.Builder(this).
	       setIcon(icon).setTitle(getString(R.string.app_name)).
	        setMessage("Are you sure Quit Program?").
	       setNeutralButton("Confirm", new DialogInterface.OnClickListener() {
	        @Override
		   public void onClick(DialogInterface dialog, int which) {
	    	    finish();
	       }
	     }).
	     setPositiveButton("More", new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		       ShowMore();			   
		  }
		}).
		  setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
			   // just dismiss the dialog
		  }
	    }).create();
	     alertDialog.show();
    } 
	
    /**
     * Rebuilds the cache name the same way downAppIcon does. A missing or undecodable file gives
     * the game_default drawable, so the result is never null.
     */
    private Drawable loadCachedImage(String url) {
        Drawable drawable = null;

        String filename = MD5.getMD5(url) + url.substring(url
				                     .lastIndexOf("."));

        String urlpath=new File(Environment.getExternalStorageDirectory(),"/cache/").getAbsolutePath()+"/"+filename;     
        drawable = Drawable.createFromPath(urlpath);
        if (drawable == null) {
        	drawable = getResources().getDrawable(R.drawable.game_default);
			Log.d("test","null drawable get ic_launcher");
        }else{
			Log.d("test","not null drawable");
        }
        return drawable;        
    }

    /**
     * Download logs an "exitclick" event with the package id and clears showDownLoad, so later
     * exits in this session get the plain dialog. It then opens the store page for that package.
     */
    void downLoadExit(String title,final String packageid,String iconurl,String Name){
    	Drawable icon=null;
    	if(iconurl!=null && !iconurl.equals("")){
    		icon=loadCachedImage(iconurl);
    	}
	   	AlertDialog alertDialog = new AlertDialog.Builder(this).
	    setTitle(Name).setMessage(title).setIcon(icon).
        setNeutralButton("Quit", new DialogInterface.OnClickListener() {
        @Override
	    public void onClick(DialogInterface dialog, int which) {
    	        finish();
       }
     }).
     setPositiveButton("Download", new DialogInterface.OnClickListener() {
	    @Override
		public void onClick(DialogInterface dialog, int which) {
		   MobclickAgent.onEvent(mcontext, "exitclick", packageid);
		   showDownLoad=false;
		   Uri url = Uri.parse("https://play.google.com/store/apps/details?id="+packageid);
	       Intent intent = new Intent(Intent.ACTION_VIEW, url);
		   startActivity(intent);
	  }
	}).
	  setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    @Override
		public void onClick(DialogInterface dialog, int which) {
		   // just dismiss the dialog
	  }
    }).create();
     alertDialog.show();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The third argument sets the menu order 0 to 5, and the ids match the switch in
		// onOptionsItemSelected.
		menu.add(0, SHARE, 0, "Share").setIcon(R.drawable.share);
		menu.add(0, MORE, 1, "More").setIcon(R.drawable.more);
		menu.add(0, FEEDBACK, 2, "Feedback").setIcon(R.drawable.feedback);
		menu.add(0, FACEBOOK, 3, "Facebook").setIcon(R.drawable.facebook);
		menu.add(0, TWITTER, 4, "Twitter").setIcon(R.drawable.twitter);
		menu.add(0, EXIT, 5, "Exit").setIcon(R.drawable.quit);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	    switch(item.getItemId()) {
	        case SHARE:
	        	shareHandle();
		         break;
	        case MORE:
	        	 ShowMore();
	             break;
	        case FEEDBACK:
	        	 FeedBack();
	        	 break;
	        case FACEBOOK:
	        	faceBookHandle();
	        	 break;
	        case TWITTER:
	        	 twitterHandle();
	        	 break;
	        case EXIT:
                 showExitWindows();
                 break;
	    }
        // The superclass is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);	
	}
    
    void ShowToastMessage(){
    	// The message is cleared after it is shown, so a repeated message 9 with no new text shows
    	// nothing.
    	if(!FireEnginePlayer.getTostMessage().equals("")){
    		Toast.makeText(this,FireEnginePlayer.getTostMessage(), Toast.LENGTH_LONG).show();
    		FireEnginePlayer.setTostMessage("");
    	}   	
    }

    class myLeaderBoardSubmitScoreCallback implements
    ResultCallback<Leaderboards.SubmitScoreResult> {
      @Override
      public void onResult(Leaderboards.SubmitScoreResult res) {
    	  // The waiting dialog opened by SubmitScore is closed before the result toast appears.
    	  if (mPDlg != null) {
              mPDlg.dismiss();
              mPDlg = null;
          }
          if (res.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
        	  Toast.makeText(mcontext, getString(R.string.submit_success), Toast.LENGTH_LONG).show(); 
          } else {
        	  Toast.makeText(mcontext, getString(R.string.submit_error), Toast.LENGTH_LONG).show();  
          }
      } 
    }
       
    /**
     * The engine's score string is parsed as a long and submitted to the leaderboard. A waiting
     * dialog stays up until the result callback dismisses it.
     */
    void SubmitScore(){
    	if( googleServiceAvailable ) {
    		if( getApiClient().isConnected() && isSignedIn() ) {
    			 String tempScore = FireEnginePlayer.getScore();
    			 long value = Long.parseLong(tempScore);
    			 mPDlg = ProgressDialog.show(this, "",getString(R.string.waiting));
    			 Games.Leaderboards.submitScoreImmediate(getApiClient(), 
    					 getString(R.string.LEADERBOARD_ID),value)
    			          .setResultCallback(new myLeaderBoardSubmitScoreCallback());
    	      } else {
    	    	  Toast.makeText(this, getString(R.string.error1), Toast.LENGTH_LONG).show();
    	      } 
    	} else {
    		Toast.makeText(this, getString(R.string.account_error), Toast.LENGTH_LONG).show();
    	}
    } 
    
    void ShowScore(){
    	if( googleServiceAvailable ) {
    		if( getApiClient().isConnected() && isSignedIn() ) {
    	        // Opens the leaderboard with request code 1. As in SubmitScore, it needs both a
    	        // connected client and a signed-in user.
    	        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
    	        		getString(R.string.LEADERBOARD_ID)), 1);       
    	    } else{
                Toast.makeText(this,getString(R.string.error1), Toast.LENGTH_LONG).show();
    	    }
    	} else {
               Toast.makeText(this,getString(R.string.account_error), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * A "CN" default locale or showMBool "0" opens the store search page. The "Amazon" channel
     * uses the in-app list only when amazonMore is "1", and any other channel always uses the
     * in-app list.
     */
    void ShowMore(){
    	if(localeUnpublished()){
    		showMoreNor();
    	}else{
    		String showMBool = MobclickAgent.getConfigParams(this,"showMBool");
    		if(showMBool!=null && showMBool.equalsIgnoreCase("0")){
    			showMoreNor();
    		}else if(ChannelName.equals("Amazon")){
    			String amazonMoreBool = MobclickAgent.getConfigParams(this,"amazonMore");
    			if( amazonMoreBool!=null && amazonMoreBool.equalsIgnoreCase("1") ){
    				showMoreExt();
    			}else{
    				showMoreNor();
    			}
    		}else{
    				showMoreExt();
    		}
    	}
    }
	
	void showMoreNor(){
		Uri url = Uri.parse(showAll_url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, url);
		startActivity(intent);
	}
	
	/**
	 * Builds the JSON list for the moregame activity. With morenum "3", moreSort "up" and morelink
	 * "1", the array has 4 slots: the fixed entry is at 0 and moreapp, moreapp1 and moreapp2 at 1
	 * to 3. With moreSort "down", the apps fill 0 to 2 and the fixed entry goes to index 3.
	 */
	void showMoreExt(){
    	Intent moreIntent = new Intent(this, moregame.class);
		String morelink =MobclickAgent.getConfigParams(this,"morelink");
	    String morenum =MobclickAgent.getConfigParams(this,"morenum");
	    String moreSort=MobclickAgent.getConfigParams(this,"moreSort");
	    int indexNum=0;
        if(moreSort==null || moreSort.equalsIgnoreCase("")) moreSort="down";		    		
	    int num;
	    if(morenum!=null && !morenum.equalsIgnoreCase("")){	    		    
		    num=Integer.parseInt(morenum);
	    }else{
		    num=0;
	    }
	    // Under "down" ordering the fixed entries are placed after the num app slots.
	    if(moreSort.equals("down")) indexNum=num;
	    
	    String[] JsonArray;
	    int ext=0;
	    // morelink "0" adds no fixed entries. "2" adds two only outside the "CN" locale. Any other
	    // value adds one.
	    if(morelink!=null && morelink.equalsIgnoreCase("0")){
		    JsonArray=new String[num]; 
	    }else if(morelink!=null && morelink.equalsIgnoreCase("2") && !localeUnpublished()){
		    JsonArray=new String[num+2];
		    JsonArray[indexNum]=getString(R.string.more_list_string);
		    JsonArray[indexNum+1]=getString(R.string.more_ext_list_string);
		    ext=2;
	    }else{
	        JsonArray=new String[num+1];
	        JsonArray[indexNum]=getString(R.string.more_list_string);
	        ext=1;
	    }	    
	    // Under "down" ordering the apps start at index 0, since the fixed entries were already
	    // placed after them.
	    if(moreSort.equals("down")) ext=0;
	    for(int i=0;i<num;i++){
	       if(i==0){
	    		JsonArray[i+ext]= MobclickAgent.getConfigParams(this,"moreapp");
	    	    }else{
	    		JsonArray[i+ext]= MobclickAgent.getConfigParams(this,"moreapp"+i);
	        }	    		
	    }
	   
	    moreIntent.putExtra("moreJson", JsonArray);    		
    	startActivity(moreIntent);
	}
	
	void FeedBack(){
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
	
	/**
	 * True only when the active network exists and is Wi-Fi.
	 */
	boolean isWifi(Context context){
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(connectivityManager != null){
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
	        	return true;
	        }
	    }
	    return false;
	}
	
	void faceBookHandle(){
		if(!localeUnpublished()){
    		Uri uri = Uri.parse(Facebook_url);
		    startActivity(new Intent(Intent.ACTION_VIEW, uri));			    	
		}
	}
	
	void twitterHandle(){
		if(!localeUnpublished()){
    		Uri uri = Uri.parse(twitter_url);
		    startActivity(new Intent(Intent.ACTION_VIEW, uri));				    	
		}
	}
	
	void  shareHandle(){
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain"); 
		
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share - "+getString(R.string.app_name)); 
		// The text reads "Game #" plus the app name, another "#", and then the store detail URL
		// chosen in the constructor.
		intent.putExtra(Intent.EXTRA_TEXT, "Game #"+getString(R.string.app_name)+"#"+detail_url); 
		
        startActivity(Intent.createChooser(intent, getTitle())); 
	}
	
	/**
	 * True when the default locale's country is "CN". Several promotion and social paths test
	 * this.
	 */
	boolean localeUnpublished(){
		return "CN".equals(Locale.getDefault().getCountry());
	}
	
	/**
	 * Ignored until a Decrypt exists. The percentage comes from Decrypt's byte count against the
	 * fixed total.
	 */
	void updateDecryptProgress(){
	   	 if(decrypt!=null){ 
	    	 	int total=73553;
	    		// Integer arithmetic truncates. For example, 36776 decrypted bytes give
	    		// 3677600 / 73553 = 49, so the bar shows 49.
		    	mBar.setProgress(decrypt.getDecryptByte()*100/total);
	   	 }
	}
    
	/**
	 * Uses the same remote override rule as the banner, with interBool and interStr. The
	 * interstitial activity is started only if a banner was created.
	 */
	void showInterstitial(){
		   String ad_unit_id=getResources().getString(R.string.ad_Interstitial_id);
		   String mobBool = MobclickAgent.getConfigParams(this, "interBool");
		   String adStr = MobclickAgent.getConfigParams(this, "interStr");
		   if( mobBool!=null && mobBool.equals("1")){
			   if(adStr!=null && !TextUtils.isEmpty(adStr)){
				   ad_unit_id=adStr;
			   }
		   }
		   if(ad_unit_id.equals("empty")){
		   }else{
			   if(adsView!=null){
 				   Intent intent=new Intent(getApplicationContext(),InterstitialActivity.class);
 				   startActivity(intent);   	
			   }
		   }
	}
 
	/**
	 * A failed sign-in shows a short toast. Success needs no action here because leaderboard calls
	 * check the sign-in state each time.
	 */
	@Override
	public void onSignInFailed() {
		 Toast.makeText(this, R.string.sign_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSignInSucceeded() {
	}
	

}
