/*
 * Runs the whole game as one AndEngine activity. The engine callbacks build the camera, fonts,
 * audio, spritesheet, particles and world into shared GameVars fields. Android views inflated into
 * a FrameLayout sit over the game surface and hold the menus, HUD, pause screen and level summary.
 * Menu screens live on a fixed array used as a stack: pushMenuView and back move menuStackPointer,
 * and runnables on the UI thread switch which entry is visible. Touches and keys become left or
 * right taps on the current Run, and calls from the run post HUD changes to the UI thread. A bound
 * billing service checks for and sells the ad-free version; that flag, the launch count and the
 * mute state share one SharedPreferences file.
 */
package is.welrira.snabbit;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.zubhium.ZubhiumSDK;

import is.welrira.snabbit.andextensions.texturepacker.TexturePack;
import is.welrira.snabbit.andextensions.texturepacker.TexturePackLoader;
import is.welrira.snabbit.andextensions.texturepacker.TexturePackTextureRegionLibrary;
import is.welrira.snabbit.andextensions.texturepacker.exception.TexturePackParseException;
import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.gamelogic.SnakeCamera;
import is.welrira.snabbit.particles.ParticleSystemManager;
import is.welrira.snabbit.ui.LevelPackPagerAdapter;
import is.welrira.snabbit.ui.LevelViewPagerAdapter;
import is.welrira.snabbit.util.AppGratisChecker;
import is.welrira.snabbit.util.FacebookController;
import is.welrira.snabbit.util.Utils;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelMode;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.TextureLib;
import is.welrira.snabbit.world.World;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SnakeRaceActivity extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	/**
	 * When true, each lifecycle and loading step writes a debug line under the Snabbit tag.
	 */
	private static final boolean D = true;
	/**
	 * The one preferences file used here, holding launchNr, mute and adFree.
	 */
	private static final String PREFS_NAME = "SnabbitPrefs";
	private static final String MUTE_PREF = "mute";
	/**
	 * Gates creating the crash-reporting SDK in onCreate and the later feedback and unregister
	 * calls.
	 */
	private final boolean ENABLE_ZUBHIUM = true;
	/**
	 * Capacity of menuStack. Index 0 is the main menu and pushMenuView pre-increments, so at most
	 * 15 screens fit above it.
	 */
	private final int VIEW_STACK_SIZE = 16;
	private final String secretZubhiumKey = "YOUR_ZUBHIUM_SECRET_KEY";
	private final String buildVersion = "1.0.1";
	
	/**
	 * Maps home-row key codes to a steering side. True gives a tap of -1 (left), false gives +1
	 * (right). Keys not in the map look up as null, which onKeyDown treats as "not a steering
	 * key".
	 */
	private static HashMap<Integer,Boolean> keyOnLeftSide = new HashMap<Integer, Boolean>();
	// KEY ==> LEFT?
	static{
		keyOnLeftSide.put(KeyEvent.KEYCODE_A, true);
		keyOnLeftSide.put(KeyEvent.KEYCODE_S, true);
		keyOnLeftSide.put(KeyEvent.KEYCODE_D, true);
		keyOnLeftSide.put(KeyEvent.KEYCODE_F, true);
		keyOnLeftSide.put(KeyEvent.KEYCODE_G, true);

		keyOnLeftSide.put(KeyEvent.KEYCODE_H, false);
		keyOnLeftSide.put(KeyEvent.KEYCODE_J, false);
		keyOnLeftSide.put(KeyEvent.KEYCODE_K, false);
		keyOnLeftSide.put(KeyEvent.KEYCODE_L, false);
	}
	
	/**
	 * Also published as GameVars.camera so other game code reaches the same instance.
	 */
	private SnakeCamera mCamera;
	private SharedPreferences mPrefs;
	// Sprite sheet stuff
	private ITexture mSpritesheetTexture;
	private TexturePackTextureRegionLibrary mSpritesheetTexturePackTextureRegionLibrary;
	// back drop
	private TextureRegion backDropTextureRegion;
	// hud
	private TextView scoreCounter;
	/**
	 * The three small HUD stars; star number n lives at index n-1, filled by addStarToHud and
	 * cleared by resetStarHud.
	 */
	private ImageView[] starCounters;
	// hud
	private ImageView leftThumb;
	private ImageView rightThumb;
	// views

	private ZubhiumSDK sdk;
	private ViewGroup rootViewGroup;
	private View pauseMenu;
	private View mainMenu;
	private View loadView;
	private View hudView;
	private View levelDoneView;
	private View levelPacksView;
	private View creditsView;
	private View storyLevelSelect;
	private View survivalLevelSelect;
	/**
	 * The single overlay (the level summary) shown in place of the menu. showMenu hides it, and
	 * showNonMenuView hides the menu to show it.
	 */
	private View currentNonMenuView;
	// viewStack
	private int menuStackPointer;
	private View[] menuStack = new View[VIEW_STACK_SIZE];

	// app gratis
	private View appGratisPromo;
	/**
	 * Request code given to startIntentSenderForResult for the purchase flow; onActivityResult
	 * only handles purchase data when it matches.
	 */
	private final int inappIntentCode = 100123;
	private IInAppBillingService billingService;
	/**
	 * Developer payload passed to getBuyIntent; fullVersionClick replaces it with a random UUID
	 * before each purchase attempt.
	 */
	private String inappNonce = "bGoa+V7g/yqDXvK9RzJ";
	
	/**
	 * billingService stays null until the binding delivers the binder and becomes null again on
	 * disconnect, which is why every billing call checks it first.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       billingService = null;
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, 
	      IBinder service) {
	       billingService = IInAppBillingService.Stub.asInterface(service);
	       // The connection callback is posted after onCreate returns, so the checkAdFree call in
	       // onCreate always sees a null service; only this call can actually query billing.
	       checkAdFree();
	   }
	};

	/**
	 * Runs after pushMenuView raised the pointer. For example, with the pointer going from 0 to 1,
	 * it hides menuStack[0] (the main menu) and showMenu shows menuStack[1].
	 */
	private final Runnable updateVisibilityRunnable = new Runnable() {
		public void run() {
			if (menuStackPointer > 0) {
				menuStack[menuStackPointer - 1].setVisibility(View.GONE);
			}
			showMenu();
		}
	};
	/**
	 * Pops only when the top screen is visible. If the top was hidden for play by hideMenu, the
	 * pointer stays and showMenu shows that same screen again. At pointer 0 nothing happens.
	 * Example: with the pointer at 2 and visible, entry 2 is hidden and entry 1 is shown.
	 */
	private final Runnable backRunnable = new Runnable() {
		public void run() {
			if (menuStackPointer > 0) {
				if (menuStack[menuStackPointer].getVisibility() == View.VISIBLE){
					menuStack[menuStackPointer].setVisibility(View.GONE);
					menuStackPointer--;
				}
				showMenu();
				
			}
		}
	};
	/**
	 * Reads currentNonMenuView only when it runs, so showNonMenuView(View) sets the field before
	 * posting this.
	 */
	Runnable showNonMenuViewRunnable = new Runnable() {
		public void run() {
			showNonMenuView();
		}
	};
	
	/**
	 * Starting the fade before setting INVISIBLE lets both thumbs fade out rather than vanish at
	 * once.
	 */
	Runnable hideThumbRunnable = new Runnable() {
		public void run() {
			leftThumb.startAnimation(AnimationUtils.loadAnimation(SnakeRaceActivity.this, android.R.anim.fade_out));
			rightThumb.startAnimation(AnimationUtils.loadAnimation(SnakeRaceActivity.this, android.R.anim.fade_out));
			
			leftThumb.setVisibility(View.INVISIBLE);
			rightThumb.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Posted by updateHudOnUiThread; refreshes the in-level HUD without resetting stars or showing
	 * the thumbs.
	 */
	private Runnable hudUpdateFromRun = new Runnable() {
		@Override
		public void run() {
			updateHudView(true, false);
		}
	};
	
	private Random rng = new Random();
	
	/**
	 * Sets up the activity in order: base class, billing binding, launch counter, overlay views,
	 * ad state, player, screen resolution, game object and crash reporting.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// GameVars.activity is set before super.onCreate so anything the base class triggers from
		// there can already reach this activity.
		if(D) Log.d("Snabbit", "onCreate()");
		
		// -- settings
		GameVars.activity = this;
		
		super.onCreate(pSavedInstanceState);
		
		// Binds to the Play Store billing service. The result arrives asynchronously in
		// mServiceConn.
		Intent serviceIntent =
				 new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn,  Context.BIND_AUTO_CREATE);
		
		// Reads the stored launch count, then stores it plus one. A first launch reads 0 and
		// writes 1. GameVars.launchNr keeps the value read, which the promo check in onLoadUI
		// uses.
		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
		GameVars.launchNr = settings.getInt("launchNr", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("launchNr", GameVars.launchNr + 1 );
		editor.commit();
		
		// The overlay views must exist before checkAdFree, because removeAds looks up views in
		// hudView and mainMenu.
		onLoadUI();
		checkAdFree();
		
		AdBuddiz.getInstance().cacheAds(this); // this = current Activity
		if(D) Log.d("Snabbit", "Getting AdBuddiz caching ready");
		
		GameVars.player = new Player();
		// Fills GameVars.resolution, which onLoadResources uses to pick the spritesheet file.
		decideResolution();
		new Game();
		
		// zubhium crash reporting
		if(ENABLE_ZUBHIUM){			
			// The SDK instance may come back null; every later use checks for that.
			sdk = ZubhiumSDK.getZubhiumSDKInstance(getApplicationContext(), secretZubhiumKey, buildVersion);
		    if(sdk != null){
		    	sdk.registerUpdateReceiver(this);
		    	sdk.setCrashReportingMode(ZubhiumSDK.CrashReportingMode.DEFAULT);
		    }
		}
		
		// appgratis ads
		if(GameVars.adsEnabled)
			new AppGratisChecker().execute();
	}
	
	@Override
	protected void onStart () {
		super.onStart();
		
		AdBuddiz.getInstance().onStart(this); // this => current Activity
		if(D) Log.d("Snabbit", "Getting AdBuddiz ready");
	}
	
	/**
	 * Sets the screen size and resolution in GameVars
	 */
	private void decideResolution() {
		// Makes width the longer screen side, since the game runs in landscape. It then picks a
		// quality tier by total pixel count, with texture scales of 0.25, 0.5 and 1. For example,
		// a portrait 720x1280 display becomes width 1280 and height 720, giving 921600 pixels to
		// compare against the two thresholds.
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int screenHeight = metrics.heightPixels;
	    int screenWidth = metrics.widthPixels;
	    
	    if(screenHeight > screenWidth) {
	    	screenWidth = screenHeight;
	    	screenHeight = metrics.widthPixels;
	    }
	    GameVars.width = screenWidth;
	    GameVars.height = screenHeight;
	    
	    int pixelSize = screenHeight * screenWidth;
	    if(pixelSize < GameVars.MED_RES_PIXEL_COUNT){
	    	GameVars.resolution = GameVars.Resolution.low;
	    	GameVars.textureResolution = 0.25f;
	    }else if(pixelSize < GameVars.HIGH_RES_PIXEL_COUNT){
	    	GameVars.resolution = GameVars.Resolution.medium;
	    	GameVars.textureResolution = 0.5f;
	    }else{
	    	GameVars.resolution = GameVars.Resolution.high;
	    	GameVars.textureResolution = 1f;
	    }
	}

	@Override
	protected void onDestroy() {
		if(D) Log.d("Snabbit", "onDestroy()");
		// Saves player progress before SDK and billing teardown.
		GameVars.player.saveToDB();
		if(ENABLE_ZUBHIUM && sdk != null){
			sdk.unRegisterUpdateReceiver();
		}
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
		super.onDestroy();
	}
	
	private void onLoadUI() {
		// Later addView calls draw above earlier ones; bringToFront is used where that order must
		// change.
		rootViewGroup = new FrameLayout(this);
		getWindow().addContentView(rootViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		LayoutInflater inflater = getLayoutInflater();
		
		mainMenu = inflater.inflate(R.layout.main_menu, null);
		rootViewGroup.addView(mainMenu);
		// Visible by default; removeAds hides it once the ad-free version is known to be owned.
		mainMenu.findViewById(R.id.fullbutton).setVisibility(View.VISIBLE); // full version
		
		loadView = inflater.inflate(R.layout.load_screen, null);
		rootViewGroup.addView(loadView);
		
		levelDoneView = inflater.inflate(R.layout.gameover, null);
		rootViewGroup.addView(levelDoneView);
		levelDoneView.setVisibility(View.GONE);
		
		creditsView = inflater.inflate(R.layout.credits, null);
		rootViewGroup.addView(creditsView);
		creditsView.setVisibility(View.GONE);
		
		hudView = inflater.inflate(R.layout.hud, null);
		rootViewGroup.addView(hudView);
		
		leftThumb = (ImageView) hudView.findViewById(R.id.leftThumb);
		rightThumb = (ImageView) hudView.findViewById(R.id.rightThumb);
		scoreCounter = (TextView) hudView.findViewById(R.id.scoreCounter);
		starCounters = new ImageView[3];
		starCounters[0] = (ImageView) hudView.findViewById(R.id.star1);
		starCounters[1] = (ImageView) hudView.findViewById(R.id.star2);
		starCounters[2] = (ImageView) hudView.findViewById(R.id.star3);
		
		pauseMenu = inflater.inflate(R.layout.pause_menu, null);
		pauseMenu.setVisibility(View.GONE);
		rootViewGroup.addView(pauseMenu);
		
		// stack
		mainMenu.setVisibility(View.GONE);
		// The main menu starts GONE at stack index 0 (the pointer's default). onCustomLoadDone
		// makes it visible once loading ends.
		menuStack[menuStackPointer] = mainMenu;
		
		// app gratis
        if(GameVars.adsEnabled && GameVars.launchNr % GameVars.AppGratisPromoFreq == 1 && ! Utils.isAppInstalled("com.imediapp.appgratis")){
	        appGratisPromo = inflater.inflate(R.layout.appgratis_promotion, null);
	        rootViewGroup.addView(appGratisPromo);
	        appGratisPromo.bringToFront();
        }
        
        // bring load view to front
        loadView.bringToFront();
	}
	
	@Override
	public org.anddev.andengine.engine.Engine onLoadEngine() {
		if(D) Log.d("Snabbit", "Started engine loaded");
		
		// -- get screenResolution
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int screenHeight = metrics.heightPixels;
	    int screenWidth = metrics.widthPixels;
	    
	    mCamera = new SnakeCamera(screenWidth / 2 + GameVars.blockSize / 2, screenWidth / 2, screenWidth, screenHeight);
	    GameVars.camera = mCamera;
	    // Landscape engine with a ratio policy matching the raw display size. Music and sound are
	    // enabled because onLoadResources loads both managers.
	    Engine e = new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(screenWidth, screenHeight), mCamera).setNeedsMusic(true).setNeedsSound(true));
	    
		if(D) Log.d("Snabbit", "Engine loading complete");
	    return e;
	}
	
	@Override
	public void onLoadResources() {
		if(D) Log.d("Snabbit", "Started resource loading");
		
		// -- load loader in background	
		Object noParam = null;
		// Starts the background Loader first; the loads below run on this thread meanwhile.
		new Loader().execute(noParam);
		
		// -- font loading
		if(D) Log.d("Snabbit", "Started font loading");
		Texture mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		GameVars.fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/PUSAB.TTF");
		// Glyphs are rendered at size 64 in yellow into a 256x256 atlas, and GameVars keeps the
		// typeface for the Android text views too.
		GameVars.font = new Font(mFontTexture, GameVars.fontTypeface, 64, true, Color.YELLOW);
		
		mEngine.getTextureManager().loadTexture(mFontTexture);
		this.mEngine.getFontManager().loadFont(GameVars.font);
		if(D) Log.d("Snabbit", "Font loading complete");
		
		// -- audio loading
		if(D) Log.d("Snabbit", "Started audio loading");
		GameVars.audioManager = new SnabbitAudioManager();
		try {
			GameVars.audioManager.loadMusic(this.getEngine().getMusicManager(), this);
			GameVars.audioManager.loadSounds(this.getEngine().getSoundManager(), this);
		} catch (IllegalStateException e) {
			// Audio, spritesheet parse and other failures are rethrown unchecked, so startup stops
			// rather than running without assets.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if(D) Log.d("Snabbit", "Audio loading complete");
		
		// -- sprite sheet loading
		if(D) Log.d("Snabbit", "Started spritesheet loading");
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		try {
			final TexturePackLoader stpl = new TexturePackLoader(this, "spritesheets/");
			// The spritesheet variant depends on the tier chosen in decideResolution.
			final TexturePack spritesheet = stpl.loadFromAsset(this, GameVars.resolution.file);
			mSpritesheetTexture = spritesheet.getTexture();
			mSpritesheetTexturePackTextureRegionLibrary = spritesheet.getTexturePackTextureRegionLibrary();
		} catch (TexturePackParseException e) {
			throw new RuntimeException(e);
		}
		
		// -- loading of texture UI
		mEngine.getTextureManager().loadTexture(this.mSpritesheetTexture);
		// onLoadScene reads TextureLib.ROCK, so the region library must be set here first.
		TextureLib.setTextureRegionLibrary(mSpritesheetTexturePackTextureRegionLibrary);
		TextureLib.spriteSheet = mSpritesheetTexture;
		if(D) Log.d("Snabbit", "Spritesheet loading complete");
		
		
		// -- backdrop loading
		if(D) Log.d("Snabbit", "Backdrop loading started");
		BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        backDropTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, this, "backdrop.png", 0, 0);   
        mEngine.getTextureManager().loadTexture(bitmapTextureAtlas);
        if(D) Log.d("Snabbit", "Backdrop loading complete");
		
        // -- particle loading
        if(D) Log.d("Snabbit", "Started particle loading");
		// Particle images are loaded before the systems are created from them.
		GameVars.particleManager = new ParticleSystemManager();
		GameVars.particleManager.loadParticles(this);
		GameVars.particleManager.createParticleSystems();
        if(D) Log.d("Snabbit", "Particle loading complete");
        
        if(D) Log.d("Snabbit", "Resource loading in main thread complete");
	}
	
	@Override
	public Scene onLoadScene() {
		// -- start audio
		muteRestore();
		GameVars.audioManager.musicPlay();
		// -- register logger
		mEngine.registerUpdateHandler(new FPSLogger());
		
		// -- Create overall world
		GameVars.scale = (float) GameVars.width / (TextureLib.ROCK.getTextureRegion().getWidth() * 15);
		int blockHeight = TextureLib.ROCK.getTextureRegion().getHeight();
		int blockHeightForRegion = blockHeight / 2;
		// Blocks are stacked by half their height. With 64-pixel rocks and scale 1.333, each row
		// is ≈42.67 pixels, and 720/42.67 = 16.875 rounds up to 17.
		GameVars.blocksInHeight = (int) Math.ceil(GameVars.height / (blockHeightForRegion * GameVars.scale));
		GameVars.extraBlockHeight = GameVars.blocksInHeight;
		// Dividing by the cosine of the plane tilt adds rows to cover the tilted plane. At 30°,
		// 17/0.866 truncates to 19, and extraBlockHeight becomes 19-17 = 2.
		GameVars.blocksInHeight = (int)(GameVars.blocksInHeight / Math.cos(Math.toRadians(GameVars.planeRotation)));
		GameVars.extraBlockHeight = GameVars.blocksInHeight - GameVars.extraBlockHeight;
		// Rounds an odd count up to even and adds 16 rows of margin; 19 becomes 19+1+16 = 36.
		GameVars.blocksInHeight += (GameVars.blocksInHeight % 2) + 16;
		GameVars.world = new World();
		
		GameScene scene = new GameScene(backDropTextureRegion);
		GameVars.scene = scene;
		scene.setBackground(new ColorBackground(0.0f, 0f, 0f));
		scene.setOnSceneTouchListener(this);
		if(D) Log.d("Snabbit", "Scene loading complete");
		return scene;
	}
	
	/**
	 * Reads the saved mute flag. It is applied to the load screen's button, which is the one on
	 * screen at scene load. muteToggle flips the state, so it is called only when the current
	 * state differs.
	 */
	private void muteRestore() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		boolean mute = settings.getBoolean(MUTE_PREF, false);
		ImageButton muteImage = (ImageButton) loadView.findViewById(R.id.muteButt);
		muteImage.setImageResource((mute) ? R.drawable.unmute_button : R.drawable.mute_button);
		if(GameVars.audioManager.isMuted() != mute)
			GameVars.audioManager.muteToggle();
	}
	
	/**
	 * During a run, mapped keys tap left or right and space calls the no-argument addTap. Other
	 * keys fall through to the base class. Once the end animation starts, keys return false
	 * without reaching the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		if(GameVars.run != null){ // game is running
			Boolean left = keyOnLeftSide.get(keyCode);
			if(GameVars.run.endAnimation) // run has ended
				return false;
			
			if(left != null){ // a key which we care about
				consumed = true;
				if(left)
					GameVars.run.addTap(-1);
				else
					GameVars.run.addTap(1);
			}else if(keyCode == KeyEvent.KEYCODE_SPACE){
				consumed = true;
				GameVars.run.addTap();
			}else
				consumed = super.onKeyDown(keyCode, event);
		}else
			consumed = super.onKeyDown(keyCode, event);
		
		return consumed;
	}
	
	/**
	 * An unfinished run gets pause or resume; otherwise back pops the menu stack, and only at the
	 * main menu does the system handle it.
	 */
	@Override
	public void onBackPressed() {
 		if(GameVars.run != null && !GameVars.run.ended){ // run is running
 			if(GameVars.run.paused)
 				pauseClickResume(null);
 			else{
 				// pause game to show pause menu
 				GameVars.run.paused = true;
 				showPauseMenu();
 			}
 		}else if(menuStackPointer == 0){ // only important view
 			super.onBackPressed();
 		}else{
 			back();
 		}
 	}
	
	/**
	 * Posts the toast to the UI thread, so any thread may call it.
	 */
	public void showShortToast(final String txt) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SnakeRaceActivity.this, txt, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The pointer moves at once on the calling thread; only the visibility change is posted to the
	 * UI thread.
	 */
	private void pushMenuView(View newView) {
		menuStack[++menuStackPointer] = newView;
		runOnUiThread(updateVisibilityRunnable);
	}
	
	public void back() {
		runOnUiThread(backRunnable);
	}
	
	public void hideMenu() {
		menuStack[menuStackPointer].setVisibility(View.GONE);
	}
	
	/**
	 * Touches views directly, so it runs on the UI thread. It keeps hudView above the menu and
	 * puts the world into menu mode.
	 */
	public void showMenu() {
		hideNonMenuView();
		menuStack[menuStackPointer].setVisibility(View.VISIBLE);
		hudView.bringToFront();
		GameVars.world.setMode(World.WorldMode.Menu);
	}
	
	public void showNonMenuView() {
		hideMenu();
		if(currentNonMenuView != null)
			currentNonMenuView.setVisibility(View.VISIBLE);
	}
	
	public void hideNonMenuView() {
		if(currentNonMenuView != null)
			currentNonMenuView.setVisibility(View.GONE);
	}
	
	public void showLevelSelect() {
		pushMenuView(survivalLevelSelect);
	}
	
	/**
	 * newGame true shows both thumbs and empties the star slots for a fresh run.
	 */
	public void switchToGameUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideMenu();
				hideNonMenuView();
				updateHudView(true, true);
			}
		});
	}
	
	/**
	 * Touches views directly; its callers here (back press, resume, pause button) are on the UI
	 * thread.
	 */
	public void showPauseMenu() {
 		pauseMenu.setVisibility(View.VISIBLE);
 		pauseMenu.bringToFront();
 	}
 	
 	// -------------------
 	// ON TOUCH EVENT
 	// -------------------
 	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
 		// Handles first-finger and extra-finger presses alike. A touch on a paused run only
 		// resumes it without tapping. Otherwise the left half of the screen taps -1 and the right
 		// half taps +1. Any press is reported as consumed, even with no run.
 		boolean consumed = false;
 		int action = pSceneTouchEvent.getAction();
 		if (action == MotionEvent.ACTION_DOWN || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
 			Run run = GameVars.run;
 			if (run != null){
 				// During the end animation presses are ignored and false is returned.
 				if(GameVars.run.endAnimation) // run has ended
 	 	 			return consumed;
 	 			if(run.paused)
					run.paused = false; // just resume
 	 			else if (pSceneTouchEvent.getMotionEvent().getX(action >> 8) < GameVars.width / 2) { // pointer index is in the high byte
					thumbChange(true, true);
					run.addTap(-1);
				} else {
					thumbChange(true, false);
					run.addTap(1);
				}
 			}
 			consumed = true;
 		}else if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP || (pSceneTouchEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP){
 			// Any finger lifting resets both thumbs to their up images.
 			thumbChange(false, false);
 			thumbChange(false, true);
 		}
 		return consumed;
	}
 	
 	public void showStoryLevelSelect(LevelPack levelPack) {
 		// Inflated once on first use, without attaching, then added explicitly. Later calls reuse
 		// the view, swap the level pack into its adapter and return to page 0.
 		if(storyLevelSelect == null){
 			LayoutInflater inflater = getLayoutInflater();
 			storyLevelSelect = inflater.inflate(R.layout.level_button_pager, rootViewGroup,false);
 			ViewPager levelViewPager = (ViewPager) storyLevelSelect.findViewById(R.id.levelViewPager);
 			levelViewPager.setAdapter(new LevelViewPagerAdapter(this, LevelMode.Story, levelPack));
 			levelViewPager.setCurrentItem(0);
 			rootViewGroup.addView(storyLevelSelect);
 		}else{
 			ViewPager levelViewPager = (ViewPager) storyLevelSelect.findViewById(R.id.levelViewPager);
 			LevelViewPagerAdapter oldAdapter = ((LevelViewPagerAdapter) levelViewPager.getAdapter());
 			oldAdapter.setLevelPack(levelPack);
 			levelViewPager.setCurrentItem(0);
 		}
 		pushMenuView(storyLevelSelect);
 	}

 	public void hideThumbsOnUiThread() {
 		runOnUiThread(hideThumbRunnable);
 	}
 	
 	/**
 	 * Posts the summary screen to the UI thread. The player is saved on the calling thread right
 	 * after posting, so the save may finish before the screen appears.
 	 */
 	public void summaryWithRun(final Run run, final boolean successfull, final boolean isSurvival) {
 		runOnUiThread(new Runnable() {
 			@Override
 			public void run() {
 				// The counter is checked before it is incremented and counts every summary. With
 				// ADBUDDIZFREQ 5, the ad comes at counts 3, 8, 13, but only on a succeeded run
 				// with ads on.
 				if(run.succeeded && GameVars.completedCountThisSession % GameVars.ADBUDDIZFREQ == 3 && GameVars.adsEnabled){ 
					Toast.makeText(SnakeRaceActivity.this, "Remove ads by purchasing the full version from the main menu", Toast.LENGTH_LONG).show();
					AdBuddiz.getInstance().showAd();
				}
				GameVars.completedCountThisSession++;
 				// LABELS
 				TextView timeLabel = (TextView) levelDoneView.findViewById(R.id.alltimeLabel);
 				TextView alltimeText = (TextView) levelDoneView.findViewById(R.id.alltimeText);
 				TextView scoreText = (TextView) levelDoneView.findViewById(R.id.scoreText);
 				TextView scoreLabel = (TextView) levelDoneView.findViewById(R.id.scoreLabel);
 				TextView levelText = (TextView) levelDoneView.findViewById(R.id.levelText);
 				ImageView clearedImg = (ImageView) levelDoneView.findViewById(R.id.clearedImg);
 				TextView survivalText = (TextView) levelDoneView.findViewById(R.id.survivalText);
 				Utils.setPusabFont(timeLabel, scoreText, levelText, alltimeText, scoreLabel);
 				// IMAGES
 				ImageView star1 = (ImageView) levelDoneView.findViewById(R.id.star1);
 				ImageView star2 = (ImageView) levelDoneView.findViewById(R.id.star2);
 				ImageView star3 = (ImageView) levelDoneView.findViewById(R.id.star3);
 				ImageView nextBtn = (ImageView) levelDoneView.findViewById(R.id.next);
 				// LEVEL DATA
 				scoreText.setText(run.getScore()+ "");
 				alltimeText.setText(GameVars.currentLevel.alltimeHighscore+ "");
 				// The stamp follows run.succeeded, while the stars follow the successfull
 				// argument.
 				clearedImg.setImageResource(run.succeeded ? R.drawable.cleared_stamp : R.drawable.failed_stamp);
 				clearedImg.setVisibility(isSurvival? View.INVISIBLE : View.VISIBLE);
 				if(isSurvival){
 					levelText.setText("Survival");
 				}else {
 					levelText.setText("LEVEL " + (GameVars.currentLevel.index + 1));
 				}
 				int starsGained = run.getStars();
 				// Each star fills only if the run earned at least that many and was successful;
 				// otherwise it shows an empty slot. For example, 2 stars earned fills the first
 				// two slots and leaves the third empty.
 				if(starsGained >= 1 && successfull)
 					star1.setImageResource(R.drawable.star_large);
 				else
 					star1.setImageResource(R.drawable.starslot_large);
 				
 				if(starsGained >= 2 && successfull)
 					star2.setImageResource(R.drawable.star_large);
 				else
 					star2.setImageResource(R.drawable.starslot_large);
 				
 				if(starsGained >= 3 && successfull)
 					star3.setImageResource(R.drawable.star_large);
 				else
 					star3.setImageResource(R.drawable.starslot_large);
 				
 				// The next button is hidden when there is no next level. It is disabled and dimmed
 				// to alpha 76 of 255 until the current level is completed, matching the check in
 				// playNextLevel.
 				nextBtn.setVisibility(GameVars.currentLevel.nextLevel == null ? View.INVISIBLE : View.VISIBLE);
 				nextBtn.setEnabled(GameVars.currentLevel.completed);
 				nextBtn.setAlpha(GameVars.currentLevel.completed ? 255 : 76);
 				
 				// invisble if survival
 				star1.setVisibility(isSurvival ? View.INVISIBLE : View.VISIBLE);
				star2.setVisibility(isSurvival ? View.INVISIBLE : View.VISIBLE);
				star3.setVisibility(isSurvival ? View.INVISIBLE : View.VISIBLE);
 				survivalText.setVisibility(isSurvival ? View.VISIBLE : View.INVISIBLE);
 				// When survival succeeds the completed text is set, and when it fails the other
 				// text is set. For story levels the text stays hidden.
 				if(isSurvival && successfull)
 	 				survivalText.setText(R.string.completed_free_story);
 				else if(isSurvival && !successfull)
 	 				survivalText.setText(R.string.story_free);
 				
 				showNonMenuView(levelDoneView);
 				updateHudView(false, false);
 			}
 		});
 		
 		GameVars.player.saveToDB(); // SAVE TO DATABASE
 	}

 	/**
 	 * The left thumb uses the mirrored _inv images.
 	 */
 	private void thumbChange(boolean isDown, boolean left) {
 		if(isDown)
			if(left)
				leftThumb.setImageResource(R.drawable.thumb_down_inv);
			else
				rightThumb.setImageResource(R.drawable.thumb_down);
		else
			if(left)
				leftThumb.setImageResource(R.drawable.thumb_up_inv);
			else
				rightThumb.setImageResource(R.drawable.thumb_up);
 	}
 	
 	/**
 	 * Only the in-level HUD refresh is supported; passing false throws.
 	 */
 	public void updateHudOnUiThread(boolean isInLevel){
 		if(! isInLevel)
 			throw new RuntimeException("Not implemented yet!");
 		runOnUiThread(hudUpdateFromRun);
 	}
 	
 	public void updateScoreHud(final int score) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scoreCounter.setText(""+ score);
			}
		});
 	}
 	
 	/**
 	 * starNr is 1-based, and values above the three slots are ignored. The new star pops in by
 	 * scaling from 1.5x to 1x around its centre over 200 ms.
 	 */
 	public void addStarToHud(final int starNr) {
 		if(starNr > starCounters.length) 
 			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				starCounters[starNr-1].setImageResource(R.drawable.star_small);
				ScaleAnimation scalAni = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, starCounters[starNr-1].getWidth()/2, starCounters[starNr-1].getHeight()/2);
				scalAni.setDuration(200);
				starCounters[starNr-1].startAnimation(scalAni);
			}
		});
 	}
 	
 	public void resetStarHud() {
 		for (int i = 0; i < starCounters.length; i++) {
 			starCounters[i].setImageResource(R.drawable.starslot);
		}
 	}
 	
 	public void setStarHudVisibility(boolean visibile) {
 		for (int i = 0; i < starCounters.length; i++){
 			starCounters[i].setVisibility(visibile? View.VISIBLE : View.INVISIBLE);
 		}
 	}
 	
 	/**
 	 * In a level it shows the pause button and star row. Out of a level it shows the total story
 	 * star count, clears the score and hides the thumbs. The gem count is refreshed every time.
 	 * The local leftThumb and rightThumb look up the same views as the fields.
 	 */
 	private void updateHudView(boolean isInLevel, boolean newGame) {
 		TextView starCounter = (TextView) hudView.findViewById(R.id.starCountText);
 		TextView gemCounter = (TextView) hudView.findViewById(R.id.gemCountText);
 		ImageButton pauseButton = (ImageButton) hudView.findViewById(R.id.pauseButt);
 		View starCountImg = hudView.findViewById(R.id.starCountImg);
 		View leftThumb = hudView.findViewById(R.id.leftThumb);
 		View rightThumb = hudView.findViewById(R.id.rightThumb);
 		pauseButton.setVisibility(isInLevel ? View.VISIBLE : View.INVISIBLE);
 		starCounter.setVisibility(!isInLevel ? View.VISIBLE : View.INVISIBLE);
 		starCountImg.setVisibility(!isInLevel ? View.VISIBLE : View.INVISIBLE);
 		if(! isInLevel){
 			scoreCounter.setText("");
 			setStarHudVisibility(false);
 		}else
 			setStarHudVisibility(true);
 		
 		if(newGame){
 			leftThumb.setVisibility(View.VISIBLE);
			rightThumb.setVisibility(View.VISIBLE);
 			resetStarHud();
 		}
 		
		if(! isInLevel){
 			leftThumb.setVisibility(View.INVISIBLE);
 			rightThumb.setVisibility(View.INVISIBLE);
 		}
 		Utils.setPusabFont(starCounter, gemCounter);
 		
 		gemCounter.setText(GameVars.player.getGems()+ "");
 		
 		if(!isInLevel)
 			starCounter.setText(LevelController.getStoryStarCount()+ "");
 	}

 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		// Every result goes to the Facebook controller first, whatever its request code.
 		super.onActivityResult(requestCode, resultCode, data);
 		// FACEBOOK
 		FacebookController.getInstance().onActivityResult(requestCode, resultCode, data);
 		if (requestCode == inappIntentCode) {
 			// Purchase data is only read for the billing request code.
 			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					// getString throws JSONException when developerPayload is missing, so a
					// missing payload takes the same parse-failure path as bad JSON.
					jo.getString("developerPayload");
					// The fixed price of 1.99 is passed on to the Giftiz purchase report.
					successfullPurchase(1.99f);
				}catch (JSONException e) {
					Toast.makeText(this, "Failed to parse purchase data.", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
 	}

 	private void successfullPurchase(float amountPaidByUser) {
		removeAds();
		Toast.makeText(SnakeRaceActivity.this, "Thanks for buying the ad free version and supporting us.", Toast.LENGTH_LONG).show();
		GiftizSDK.inAppPurchase(SnakeRaceActivity.this, amountPaidByUser);
 	}
 	
 	/**
 	 * Hides the HUD ad and the full-version button and stores adFree, so checkAdFree skips billing
 	 * on later launches. hudView and mainMenu must already be inflated.
 	 */
 	public void removeAds(){
 		GameVars.adsEnabled = false;
		AdView adlayout = (AdView) hudView.findViewById(R.id.adView);
		adlayout.setVisibility(View.GONE);
		adlayout.setEnabled(false);
		mainMenu.findViewById(R.id.fullbutton).setVisibility(View.GONE);
		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("adFree", true);
		editor.commit();
 	}
 	
 	/**
 	 * The stored flag is trusted first. Otherwise, if billing is bound, asks for a buy intent: in
 	 * Play billing v3, response 7 means the item is already owned. Any other response leaves ads
 	 * on without showing anything.
 	 */
 	private void checkAdFree(){
 		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
 		boolean adFree = settings.getBoolean("adFree", false);
 		if(adFree){ // shared preferences said it was already bought
 			removeAds();
 		}else{ // check if has been bought to be certain
 				if(billingService != null){
 					Bundle buyIntentBundle;
					try {
						buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), "paid", "inapp", "bGoa+V7g/yqDXvK9RzJ");
						if(buyIntentBundle.getInt("RESPONSE_CODE") == 7){ //7 == (purchased) or 0 == (not purchased)
							// It really were bought
							removeAds();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
 				}
 			}
 	}
 	

 	public void fullVersionClick(View v) {
		if(billingService == null){
			Toast.makeText(this, "Contact with Google Play not set up yet. Try again later.", Toast.LENGTH_LONG).show();
		}else{
			try {
				// A fresh UUID payload for each attempt.
				inappNonce = UUID.randomUUID().toString();
				String purchaseIdentifier = "paid";
				Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), purchaseIdentifier, "inapp", inappNonce);
				// These are Play billing v3 response codes. 0 comes with a buy intent to launch, 1
				// means the user cancelled, 3 and 4 mean billing or the item is unavailable, and 7
				// means already owned, which unlocks at once.
				switch (buyIntentBundle.getInt("RESPONSE_CODE")) {
				case 0: // It worked all good
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					if(pendingIntent == null){
						Toast.makeText(this, "Error in communication with Google Play", Toast.LENGTH_LONG).show();
					}else{
						// Launches the purchase screen with an empty fill-in intent and no flags.
						// The result comes back to onActivityResult under inappIntentCode.
						startIntentSenderForResult(pendingIntent.getIntentSender(), inappIntentCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
					}
					break;
				case 1: // inapp canceled
					break;
				case 3: // Billing unavailable
				case 4: // The requested purchase item is not available for sale.
					Toast.makeText(this, "Billing unavailable.", Toast.LENGTH_LONG).show();
					break;
				case 7:
					Toast.makeText(this, "You have already bought this. Sorry for not noticing.", Toast.LENGTH_LONG).show();
					
					removeAds();
					break;
				default:
					Toast.makeText(this, "Error in communication with Google Play", Toast.LENGTH_LONG).show();
					break;
				}
			} catch (RemoteException e) {
				Toast.makeText(this, "Unable to contact inapp billing.", Toast.LENGTH_SHORT).show();
			} catch (IntentSender.SendIntentException e) {
				Toast.makeText(this, "Unable to contact inapp billing.", Toast.LENGTH_SHORT).show();
			}
		}
	 }
	
	@Override
	protected void onPause() {
		if(D) Log.d("Snabbit", "onPause()");
		GiftizSDK.onPauseMainActivity(this);
		// audioManager is null until onLoadResources creates it, so music calls are guarded.
		if(GameVars.audioManager != null){
			GameVars.audioManager.musicPause();
		}
			
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Stores the current mute state; muteRestore reads it back when the scene next loads.
		super.onStop();
		if(GameVars.audioManager != null){
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(MUTE_PREF, GameVars.audioManager.isMuted());

			// Commit the edits!
			editor.commit();
		}
	}
	
	@Override
	protected void onResume() {
		if(D) Log.d("Snabbit", "onResume()");
		GiftizSDK.onResumeMainActivity(this);
		// An unfinished run is paused with the menu shown on return, so play does not continue
		// until the player resumes.
		if(GameVars.run != null && !GameVars.run.ended){
			GameVars.run.paused = true;
			showPauseMenu();
		}
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Music resumes only when the window regains focus, and only once audio has been loaded.
		if(hasWindowFocus && GameVars.audioManager != null)
			GameVars.audioManager.musicResume();
	}
	
	@Override
	public void onLoadComplete() {
		TextView restartText = (TextView) pauseMenu.findViewById(R.id.restartText);
		TextView menuText = (TextView) pauseMenu.findViewById(R.id.menuText);
		TextView resumeText = (TextView) pauseMenu.findViewById(R.id.resumeText);
		// Applies the game font to the pause menu labels and the score counter once engine loading
		// completes.
		Utils.setPusabFont(restartText, menuText, resumeText, scoreCounter);
	}
	
	public void onCustomLoadDone() {
		
		// Removes the load screen and drops the reference. It then shows the main menu, whose mute
		// icon is set from the live audio state.
		rootViewGroup.removeView(loadView);
		loadView = null;
		
		 // hud
		updateHudView(false, false);
		
		// show main menu
		mainMenu.setVisibility(View.VISIBLE);
		ImageButton muteImage = (ImageButton) mainMenu.findViewById(R.id.muteButt);
		boolean muted = GameVars.audioManager.isMuted();
        muteImage.setImageResource((muted) ? R.drawable.unmute_button : R.drawable.mute_button);
	}
	
	// util
	private void showNonMenuView(View vg) {
		// Records which overlay to show before posting the runnable that shows it.
		this.currentNonMenuView = vg;
		runOnUiThread(showNonMenuViewRunnable);
	}
	
	// ON CLICK
	// zubhium feedback
 	public void feedback(View v) {
		// The feedback button does nothing when crash reporting is off or the SDK failed to start.
		if(ENABLE_ZUBHIUM && sdk != null)
			sdk.openFeedbackDialog(this);
	 }
 	
 	// Facebook login
 	public void facebuttonClick(View v) {
		FacebookController.getInstance().tryLogin();
 	}
 	
 	public void refreshButtClicked(View v) {
		
		// The community pack refresh runs on the engine's update thread, not the UI thread.
		// Network and JSON errors are only printed.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				try {
					LevelController.refreshCommunityLevelPacks();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
 	}
 	
 	public void back(View view) {
 		back();
 	}
 	
 	public void replay(View view) {
 		// Restarts whatever level GameVars.currentLevel holds.
 		Game.currentGame.play(GameVars.currentLevel);
 	}
 	
 	public void playNextLevel(View view) {
 		Level lvl = GameVars.currentLevel;
 		// Uses the same conditions that enable the next button on the summary screen.
 		if(lvl.nextLevel != null && lvl.completed)
 			Game.currentGame.play(lvl.nextLevel);
 	}
 	
	public void startStory(View callingview) {
		showLevelPacks(callingview);
	}
	
 	public void showLevelPacks(View callingView) {
 		// Built once on first use. The negative page margin of -(width - 350) overlaps pages so
 		// neighbours show. For example, on a 1280-pixel screen the margin is -930, placing pages
 		// 350 pixels apart. Up to four pages on each side stay loaded, and it opens on page 1
 		// without animating.
 		if(levelPacksView == null){
	 		LayoutInflater inflater = getLayoutInflater();
	 		levelPacksView = inflater.inflate(R.layout.level_pack_pager, rootViewGroup,false);
	 		ViewPager levelViewPager = (ViewPager) levelPacksView.findViewById(R.id.levelPackViewPager);
	 		levelViewPager.setAdapter(new LevelPackPagerAdapter(this));
	 		int screenWidth = GameVars.width;
	 		levelViewPager.setPageMargin(-(screenWidth - 350));
	 		levelViewPager.setHorizontalFadingEdgeEnabled(true);
	 		levelViewPager.setFadingEdgeLength(50);
	 		levelViewPager.setOffscreenPageLimit(4);
	 		levelViewPager.setSoundEffectsEnabled(true);
	 		levelViewPager.setCurrentItem(1, false);
	 		rootViewGroup.addView(levelPacksView);
 		}
 		pushMenuView(levelPacksView);
 	}
 	
	public void pauseClicked(View v) {
		// Toggles the pause flag. The pause menu is shown only when this pauses the run.
		GameVars.run.paused = ! GameVars.run.paused;
		if(GameVars.run.paused)
			showPauseMenu();
	}
 	
 	public void pauseClickResume(View v) {
 		pauseMenu.setVisibility(View.GONE); 
 		GameVars.run.paused = false;
 	}
 	
 	public void pauseClickRetry(View v) {
 		// Restarts the current level and then hides the pause menu.
 		replay(v);
 		pauseMenu.setVisibility(View.GONE);
 	}
 	
 	public void pauseClickMenu(View v) {
		// Posts the menu stack update, then marks the run ended so back presses and resumes no
		// longer treat it as running.
		pauseMenu.setVisibility(View.GONE);
		back();
		updateHudView(false, false);
		GameVars.run.ended = true;
		GameVars.run.resetOnUpdate();
	}
	
	public void appgratisPromoCloseClick(View v) {
		// Removes the promo overlay and drops the reference.
		rootViewGroup.removeView(appGratisPromo);
		appGratisPromo = null;
	}
	
	public void appgratisPromoClick(View v) {
		// Opens the promotion page in whatever app handles the view intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appgratis.com/download/android/?source=Snabbit_2013"));
		startActivity(intent);
	}
	
	/**
	 * Shared by the mute buttons on the load screen and main menu. The clicked view is the button
	 * whose icon is updated, and onStop persists the new state.
	 */
	public void muteButtClick(View v) {
 		GameVars.audioManager.muteToggle();
 		boolean muted = GameVars.audioManager.isMuted();
 		((ImageButton) v).setImageResource((muted) ? R.drawable.unmute_button : R.drawable.mute_button);
 	}

	public void creditsButtClick(View v) {
		// Pushes the credits screen, which onLoadUI inflated hidden.
		pushMenuView(creditsView);
	}
}
