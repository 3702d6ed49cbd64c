/*
 * Keeps the game's textures, fonts, sounds, music and level packs in one shared instance that
 * loads them on demand. Each scene has a loader object whose workToDo builds texture atlases from
 * image assets, stores the regions in string-keyed maps and, for some scenes, creates sounds and
 * music; getSceneLoader hands out these loaders. setBaseGame must be called first, because loading
 * reads the game's context and engine; loadSplashResources loads the splash and dialog images and
 * every font. The main menu loader also builds the level pack list: optional generated test packs,
 * a control-group pack, then JSON packs from assets, sorted by ID, with the first pack and its
 * first level unlocked. Callers then fetch copies of regions by key and play audio through methods
 * that respect a mute flag, and four of those methods allow at most one play per 0.2 seconds.
 */
package com.lorrolix.fireworks;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;
import com.lorrolix.fireworks.grid.LevelParser;
import com.lorrolix.fireworks.scenes.BaseGame;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.bitmap.BitmapTexture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The registries are wrapped with Collections.synchronizedMap, which makes single put and get
 * calls atomic. The loaders also hold this instance's lock while they send atlases to the engine.
 */
public class ResourceManager {
	/**
	 * Multiplies the sound manager's master volume to give the starting music master volume in the
	 * constructor; at 1.0 both start out equal.
	 */
	private static final float MUSIC_VOLUME_FACTOR = 1.0f;

	/**
	 * Listener that SceneLoaderAsyncCallback.onComplete notifies before the loader marks itself
	 * completed.
	 */
	public interface ISceneLoadCompletedCallback{
		public void onSceneLoadCompleted();
	}
	
	/**
	 * Created lazily by getInstance; the constructor is private, so getInstance is the only place
	 * in this class that creates one.
	 */
	static ResourceManager instance=null;
	/**
	 * Shared random source for picking background images and the explosion and projectile sound
	 * variants.
	 */
	public static final Random DICE = new Random();
	
	/*Volume*/
	private float volumeB4Mute;
	
	/*Game --------------------*/
	private BaseGame mBaseGame;
	
	/*Scene manager ------------*/
	private GameSceneManager gsm = GameSceneManager.getInstance();
		
	/*Game Manager ------------*/
	private GameManager gm = GameManager.getInstance();
	
	/*Game Packs and Levels*/
	private List<LevelPack> packs = Collections.synchronizedList(new ArrayList<LevelPack>());      
	
	/* ------- Media -----------  */
	Context ctx;
	/*Texture Atlases   */
	private Map<String, TextureRegion> mTextureRegionMap = Collections.synchronizedMap(new HashMap<String, TextureRegion>());
	/**
	 * Tiled regions have their own map, so one key (spy, for example) can name one entry here and
	 * a different entry in mTextureRegionMap.
	 */
	private Map<String, TiledTextureRegion> mTiledTextureRegionMap = Collections.synchronizedMap(new HashMap<String, TiledTextureRegion>());
	/*Audio References */
	private Map<String, Sound> mSoundMap = Collections.synchronizedMap(new HashMap<String, Sound>());
	/**
	 * pauseMusic walks every value of this map, so each track added here is stopped whenever
	 * another track starts with parallel set to false.
	 */
	private Map<String, Music> mMusicMap = Collections.synchronizedMap(new HashMap<String, Music>());
	/*Fonts */
	private Map<String, Font> mFontMap = Collections.synchronizedMap(new HashMap<String, Font>());
	
	/*Audio Settings*/
	private boolean muted = false;
	
	/*Audio Managers*/
	SoundManager soundManager = new SoundManager(16);
	/**
	 * The SoundManager above gets 16 as its limit on simultaneous streams; the constructor sets
	 * this manager's master volume from the sound manager's.
	 */
	MusicManager musicManager = new MusicManager();
	
	/*Scene Loaders*/
	private HashMap<Defaults.GameScenes, SceneLoaderAsyncCallback> sceneLoaders = 
			new HashMap<Defaults.GameScenes, ResourceManager.SceneLoaderAsyncCallback>();
	
	/*Scene Texture Loaders*/
	public abstract class SceneLoaderAsyncCallback implements IAsyncCallback{
		/**
		 * Optional; onComplete skips the call when it is null.
		 */
		ISceneLoadCompletedCallback onCompletionListener;
		
		/**
		 * Set only at the end of onComplete, and each workToDo checks it first. A loader run again
		 * after completion therefore does nothing, while a run before onComplete loads everything
		 * again.
		 */
		public boolean completed = false;
		
		/**
		 * Notifies the listener, clears the factory's asset base path, then sets completed. A
		 * listener that restarts the same loader still sees completed as false.
		 */
		@Override
		public void onComplete() {
			
			if(onCompletionListener!=null){
				onCompletionListener.onSceneLoadCompleted();
			}
			
			//Reset the asset base path to default:
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
			
			completed = true;
		}
		
		/**
		 * Replaces any earlier listener; each loader holds only one.
		 */
		public void setOnCompletionListener(ISceneLoadCompletedCallback listener){
			onCompletionListener = listener;
		}
	}
	
	/* ----------------------------------------- ASSET BASE PATHS -----------------------------------------*/
	private static final String GFX_ASSETS_BASE_PATH = "gfx/";
	/**
	 * Each graphics folder sits under gfx/. The loaders pass these full paths while the factory's
	 * own base path is kept empty.
	 */
	private static final String GFX_SPLASH_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "splash/";
	private static final String GFX_EXPLOSION_BASE_PATH = GFX_ASSETS_BASE_PATH + "explosao/";
	private static final String GFX_BG_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "BG/";
	private static final String GFX_VASE_PARTICLES_BASE_PATH = GFX_ASSETS_BASE_PATH + "vaseparticles/";
	private static final String GFX_GRIDELEMENTS_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "grid_elements/";
	private static final String GFX_HUD_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "HUD/";
	private static final String GFX_MAIN_MENU_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "main_menu/";
	private static final String GFX_PAUSE_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "pause/";
	private static final String GFX_LEVEL_SELECT_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "level_select/";
	private static final String GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "pack_select/";
	private static final String GFX_END_SCENES_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "end_scenes/";
	private static final String GFX_SHOP_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "shop/";
	private static final String GFX_FORM_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "form/";
	private static final String GFX_CREDITS_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "credits/";
	private static final String GFX_DIALOG_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "dialog/";
	/**
	 * Audio file names are relative to this folder, which each audio block sets as the base path
	 * on both the sound and the music factory.
	 */
	private static final String AUDIO_BASE_PATH = "audio/";
	
	/* ----------------------------------------- SCENE ASSET LOADERS -----------------------------------------*/
	
	/* ------------------ IN ORDER OF APPEARANCE -----------------*/
	private SceneLoaderAsyncCallback mainMenuLoader = new SceneLoaderAsyncCallback() {
		
		// Loads the main menu and level-select backgrounds, the menu buttons and the menu audio,
		// then creates the main scene and builds the level pack list. Scene creation comes after
		// the maps are filled, so assets stored above can already be looked up at that point.
		@Override
		public void workToDo() {
			// Skips all work once onComplete has marked this loader completed.
			if(!completed){
				
				//Builds a Texture with all the textures passed in
				BuildableBitmapTextureAtlas bTex1;
				
				/* -------------------- ATLAS 1 ------------------ */
				bTex1 = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				
				// Each createFromAsset call reserves a region on bTex1 and the map keeps it under
				// its key. The pixels reach the engine only when loadToEngine loads and builds the
				// atlas below.
				mTextureRegionMap.put("BGcity", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), 
						GFX_MAIN_MENU_ASSETS_BASE_PATH + "BGcity.png"));
				
				mTextureRegionMap.put("BGclouds", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), 
						GFX_MAIN_MENU_ASSETS_BASE_PATH + "BGclouds.png"));
				
				mTextureRegionMap.put("fireworkslogo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), 
						GFX_MAIN_MENU_ASSETS_BASE_PATH + "fireworkslogo.png"));
				
				// Tiled as 2 columns by 2 rows, which gives four frames from one image.
				mTiledTextureRegionMap.put("spindragon", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
						 	"spindragon.png", 2, 2));
				 
				
				// This atlas is built with 2 pixels between sources; the later atlases in this
				// loader use 1 or the default 0.
				synchronized(ResourceManager.this){
					loadToEngine(2,
						mTextureRegionMap.get("BGcity"),
						mTextureRegionMap.get("fireworkslogo"),
						mTextureRegionMap.get("BGclouds"),
						mTiledTextureRegionMap.get("spindragon")
						);
				}
				
				/* -------------------- ATLAS 2 ------------------ */
				bTex1 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				
				// bTex1 now refers to a new 512x512 atlas. The first atlas's regions are already
				// stored in the maps, so reusing the variable loses nothing. Each button is 2
				// columns by 1 row, two frames side by side.
				mTiledTextureRegionMap.put("buttonsound", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonsound.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonbcfg", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonbcfg.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonextras", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonextras.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttontwitter", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttontwitter.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonfacebook", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonfacebook.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttongoogle", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttongoogle.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonmoregames", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonmoregames.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonscore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonscore.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonback", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonback.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonstore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonstore.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonplay", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + 
					 	"buttonplay.png", 2, 1));
								 
				synchronized(ResourceManager.this){
					loadToEngine(1,
						mTiledTextureRegionMap.get("buttonstore"),
						mTiledTextureRegionMap.get("buttonsound"),
						mTiledTextureRegionMap.get("buttonbcfg"),
						mTiledTextureRegionMap.get("buttontwitter"),
						mTiledTextureRegionMap.get("buttonfacebook"),
						mTiledTextureRegionMap.get("buttonextras"),
						mTiledTextureRegionMap.get("buttongoogle"),
						mTiledTextureRegionMap.get("buttonmoregames"),
						mTiledTextureRegionMap.get("buttonscore"),
						mTiledTextureRegionMap.get("buttonback"),
						mTiledTextureRegionMap.get("buttonplay")
						);
				}
				
				// Third atlas, holding the two level-select backgrounds; it is loaded with the
				// default spacing of 0.
				bTex1 = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				
				/* -------------------- Level SELECT ATLAS 1 ------------------ */
				mTextureRegionMap.put("BGlevelselectNORMAL", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "BGlevelselectNORMAL.png"));
				
				mTextureRegionMap.put("BGlevelselectKIDS", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "BGlevelselectKIDS.png"));
				
				// Sets the same empty base path that onComplete sets; the paths here already
				// include their folder.
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
								
				synchronized (ResourceManager.this) {
					loadToEngine(mTextureRegionMap.get("BGlevelselectNORMAL"),
							mTextureRegionMap.get("BGlevelselectKIDS")
							);
				}
						
				/* Audio Resources */
				
				try {
					// The file names below are relative to audio/. Sounds are created with the
					// base context, and music with ctx from setBaseGame.
					SoundFactory.setAssetBasePath(AUDIO_BASE_PATH);
					MusicFactory.setAssetBasePath(AUDIO_BASE_PATH);
					
					mSoundMap.put("menuFwd",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"play_button.mp3"));
					mSoundMap.put("menuBck",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"menu_back.mp3"));
					mSoundMap.put("unlock",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"unlock.ogg"));
					
					//Background music
					Music bgMusic01 = MusicFactory.createMusicFromAsset(musicManager, ctx,
							"fireworks_theme.ogg");
					// Only the theme loops; the menu sounds are one-shots played by key through
					// playSound.
					bgMusic01.setLooping(true);
					mMusicMap.put("bgMusicTheme", bgMusic01);
					
				} catch (IllegalStateException e1) {
					// An exception from any file ends this try block, so the entries after the
					// failing one never reach the maps. getSound and getMusic then return null for
					// them, and playSound and playMusic ignore null.
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				//Instantiate the main scene:
				gsm.getGameStates().put(GameScenes.SCENE_MAIN, GameScenes.SCENE_MAIN.createScene());
				
				/*load Game Levels*/
				/*Create the Levels for the Scenes*/
				int testLevelPacks;
				// The gameplay scene from the scene manager is passed to every parser call below,
				// for generated and JSON packs alike.
				GameplayScene gameplayScene = gsm.getGameplayScene();
				// Asset folders, relative to the assets root, that hold the regular pack files and
				// the control-group pack.
				String levelPackAssetsDir = "levels";
				String controlGroupLevelPacksAssetsDir = "control_group_levels";
				
				try {
					//Number of generated test level packs (debug only)
					testLevelPacks = Defaults.GENERATE_TEST_LEVELPACKS;
					// Post-decrement: with a count of 2 the body runs twice, with testLevelPacks
					// at 1 and then at 0, and those values become the name and ID suffixes. A
					// count of 0 or below generates nothing.
					while (testLevelPacks-- > 0) {
						LevelPack testLp;
						
						testLp = LevelParser.generateTestLevelPack(ctx, gameplayScene);
						testLp.setName(testLp.getName()+testLevelPacks);
						// Adds the suffix to the ID, so two packs generated from the same base ID
						// get base+1 and base+0 and do not clash in addLevelPack.
						testLp.setID(testLp.getID()+testLevelPacks);
						
						/*Initialize the levels of the test pack*/
						for (Level lel : testLp.getLevels()) {
							// Each level ID is offset by the pack's ID after the suffix was added.
							// With pack ID 7, level ID 3 becomes 10.
							lel.setLevelId(lel.getLevelId() + testLp.getID());
							 // The levels and then the pack are initialized in the user data
							 // before the pack joins the list.
							 mBaseGame.getUserData().initializeLevel(lel);					
						}
							 
						/*Initialize the test level pack*/
						 mBaseGame.getUserData().initializeLevelPack(testLp);
						
						// Test packs are added before the control-group and JSON packs, and
						// addLevelPack keeps the first pack for each ID, so on a clash the
						// generated pack stays.
						addLevelPack(testLp);
					}
					/*----------------------------------------------*/
					
					//update player data version
					mBaseGame.getUserData().updateVersionHistory();
					// Both user-data calls run on every load, before the check below reads the
					// version history.
					mBaseGame.getUserData().addUserToControlGroup();
					
					// The control-group pack is considered only when the version history contains
					// neither of the two entries named here.
					if(!gm.getUserData().getVersionHistory().contains("1.1.0") &&
            		   !gm.getUserData().getVersionHistory().contains("1.1.1")){
					int controlGroup = mBaseGame.getUserData().getControlGroup();
					// A control group of 0 or below adds no control-group pack.
					if(controlGroup>0){
						// Opens the pack file from the control-group folder and parses it with the
						// gameplay scene.
						LevelPack cgLp = LevelParser.parseLevelPackFromJSONFile(ctx.getAssets().open(controlGroupLevelPacksAssetsDir+"/ControlGroupLevelPack.json"), gameplayScene);
						//Remove the last (controlGroup*12) levels of the pack
						int lastIndex = cgLp.getLevels().size()-1;
						// Removes controlGroup*CONTROL_GROUP_LEVEL_DECREMENT levels from the end,
						// starting at the highest index so the lower indices do not shift. With 30
						// levels and a product of 10, indices 29 down to 20 go and 20 levels
						// remain. The product must not exceed the level count, or remove reaches
						// index -1 and throws.
						for(int i = lastIndex;  i > lastIndex-(controlGroup*Defaults.CONTROL_GROUP_LEVEL_DECREMENT);  i--){
							cgLp.getLevels().remove(i);
						}
							
						// Added before the JSON packs, so it is kept if one of them has the same
						// ID.
						addLevelPack(cgLp);
					}
					}
					 
					//Get ready to parse level packs from JSON Files
					InputStream in;
					String[] levelPackFiles;
					// AssetManager.list returns the file names in the levels folder. Each is
					// opened and parsed in the order returned; that order does not matter because
					// the list is sorted afterwards.
					levelPackFiles = ctx.getAssets().list(levelPackAssetsDir); 
					for (String levelPackFile : levelPackFiles) {
						in = ctx.getAssets().open(levelPackAssetsDir+"/"+levelPackFile);
						
						// A pack whose ID is already listed is dropped by addLevelPack.
						addLevelPack(LevelParser.parseLevelPackFromJSONFile(in, gameplayScene));
					}

					//Sort the level Packs:
					Collections.sort(packs, new Comparator<LevelPack>() {

						@Override
						public int compare(LevelPack lhs, LevelPack rhs) {
							// Ascending by ID, so afterwards index 0 holds the pack with the
							// smallest ID.
							return Integer.compare(lhs.getID(), rhs.getID());
						}					
					});
					
					//Unlock the first Level Pack
					LevelPack pack0 = getLevelPacks().get(0);
					// Needs at least one pack, and that pack needs at least one level. Otherwise
					// get(0) throws IndexOutOfBoundsException, which neither catch below handles.
					pack0.unlock();
					
					//Set this to be the current level pack
					gm.setCurrentLevelPack(pack0);
	
					//Unlock the first Level in the first Level Pack.
					Level l0 = pack0.getLevels().get(0);
					l0.unlock();
					// Each run of this loader points the game manager's current pack and level at
					// the first pack and its first level.
					gm.setCurrentLevel(l0);
					
					// Runs last, once the pack list is final; an IOException earlier in the block
					// skips it.
					mBaseGame.getUserData().convertPreferencesFile();
					
				} catch (FileNotFoundException e) {
					// A file or parse error ends the whole block, so every step after the failing
					// one, including sorting and unlocking, is skipped.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
	};
	
	/**
	 * Loads the sky background and the form scene's background, buttons and year roulette into two
	 * atlases; this loader creates no audio.
	 */
	private SceneLoaderAsyncCallback formLoader = new SceneLoaderAsyncCallback() {
		
		@Override
		public void workToDo() {
			if(!completed){
				
				//Builds a Texture with all the textures passed in
				BuildableBitmapTextureAtlas bMenuTex1;
				
				bMenuTex1 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("BGsky", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bMenuTex1, mBaseGame.getApplicationContext(), 
						GFX_MAIN_MENU_ASSETS_BASE_PATH +"BGsky.png"));
				
				// BGsky is uploaded alone with the default spacing of 0, and the form atlas below
				// with spacing 1.
				synchronized(ResourceManager.this){
					loadToEngine(
						mTextureRegionMap.get("BGsky")
						);
				}
				
				/* -------------------- Form ATLAS 1 ------------------ */
				BuildableBitmapTextureAtlas formTex2 = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("form_bg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(formTex2, mBaseGame.getApplicationContext(), 
						GFX_FORM_ASSETS_BASE_PATH + "form_bg.png"));
				
				mTiledTextureRegionMap.put("form_button_why", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), 
						GFX_FORM_ASSETS_BASE_PATH + "form_button_why.png", 2, 1));
				
				mTiledTextureRegionMap.put("form_button_submit", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), 
						GFX_FORM_ASSETS_BASE_PATH + "form_button_submit.png", 2, 1));
				
				mTiledTextureRegionMap.put("form_female", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), 
						GFX_FORM_ASSETS_BASE_PATH + "form_female.png", 2, 1));
				
				mTiledTextureRegionMap.put("form_male", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), 
						GFX_FORM_ASSETS_BASE_PATH + "form_male.png", 2, 1));
				
				// Stored as form_button_skip from buttonskip.png; callers look it up by the key.
				mTiledTextureRegionMap.put("form_button_skip", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), 
						GFX_FORM_ASSETS_BASE_PATH + "buttonskip.png", 2, 1));
				
				mTextureRegionMap.put("form_year_roulette", BitmapTextureAtlasTextureRegionFactory.createFromAsset(formTex2, mBaseGame.getApplicationContext(), 
						GFX_FORM_ASSETS_BASE_PATH + "form_year_roulette.png"));
				
				synchronized(ResourceManager.this){
					loadToEngine(1,
						mTextureRegionMap.get("form_bg"),
						mTextureRegionMap.get("form_year_roulette"),
						mTiledTextureRegionMap.get("form_button_why"),
						mTiledTextureRegionMap.get("form_button_submit"),
						mTiledTextureRegionMap.get("form_female"),
						mTiledTextureRegionMap.get("form_male"),
						mTiledTextureRegionMap.get("form_button_skip")
						);
				}	
				 
			}}
	};
	
	/**
	 * Loads four credits images into one 512x512 atlas and builds it with the default spacing of
	 * 0.
	 */
	private SceneLoaderAsyncCallback creditsLoader = new SceneLoaderAsyncCallback() {
		
		@Override
		public void workToDo() {
			if(!completed){
				
				//Builds a Texture with all the textures passed in
				BuildableBitmapTextureAtlas bCreditsTex;
				
				bCreditsTex = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("creditstextflatten", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bCreditsTex, mBaseGame.getApplicationContext(), 
						GFX_CREDITS_ASSETS_BASE_PATH + "creditstextflatten.png"));
				// The key and the file name differ here; lookups go by the key.
				mTextureRegionMap.put("creditslogobcfg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bCreditsTex, mBaseGame.getApplicationContext(), 
						GFX_CREDITS_ASSETS_BASE_PATH +"creditstlogobcfg.png"));
				mTextureRegionMap.put("icongetmoregames", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bCreditsTex, mBaseGame.getApplicationContext(), 
						GFX_CREDITS_ASSETS_BASE_PATH +"icongetmoregames.png"));
				mTextureRegionMap.put("creditslogo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bCreditsTex, mBaseGame.getApplicationContext(), 
						GFX_CREDITS_ASSETS_BASE_PATH +"creditslogo.png"));
				
					
				synchronized (ResourceManager.this) {
					loadToEngine(
							mTextureRegionMap.get("creditstextflatten"),
							mTextureRegionMap.get("creditslogobcfg"),
							mTextureRegionMap.get("icongetmoregames"),
							mTextureRegionMap.get("creditslogo")
							);
				}
				
			}}
	};
	
	/**
	 * Loads shop art into four atlases: coins and keys, the shelf and offer panels, the product
	 * tiles, and the buttons with the scrollbar pieces.
	 */
	private SceneLoaderAsyncCallback storeLoader = new SceneLoaderAsyncCallback() {
		
		@Override
		public void workToDo() {
			if(!completed){
				
				//Builds a Texture with all the textures passed in
				BuildableBitmapTextureAtlas shopBgTex;
				
				shopBgTex = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("coins", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopBgTex, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "coins.png"));
				// A JPEG placed on the same atlas as the PNG coins image.
				mTextureRegionMap.put("keys", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopBgTex, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "keys.jpg"));
				
				synchronized (ResourceManager.this) {
					loadToEngine(1,
						mTextureRegionMap.get("coins"),
						mTextureRegionMap.get("keys")
						);
				}
				
				/*--------------------------- Shop Items Atlas 1 -----------------------------------*/
				BuildableBitmapTextureAtlas shopTex3 = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("shelf", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH +	"shelf.png"));
				
				mTextureRegionMap.put("shopoffer", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH +	"shop_offer.png"));

				mTextureRegionMap.put("shopback", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH +	"shop_back.png"));
				
				mTextureRegionMap.put("shopkeys", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH +	"shop_keys.png"));								
				
				
				synchronized (ResourceManager.this) {
					loadToEngine(
							mTextureRegionMap.get("shelf"),
							mTextureRegionMap.get("shopoffer"),
							mTextureRegionMap.get("shopback"),
							mTextureRegionMap.get("shopkeys")
							);
				}
				/*---------------------------------------------------------------------------------*/
				
				/*--------------------------- Shop Items New ---------------------------------------*/
				BuildableBitmapTextureAtlas shopTex2 = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("new_adsaway", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex2, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH +	"shop_adsaway.png"));
				
				mTextureRegionMap.put("new_deluxe", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex2, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "shop_deluxepack.png"));
				
				mTextureRegionMap.put("new_coins", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex2, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "shop_skipcoins.png"));
				
				mTextureRegionMap.put("new_kidsmode", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex2, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "shop_kidsmode.png"));
				
				
				synchronized (ResourceManager.this) {
					loadToEngine(
							mTextureRegionMap.get("new_adsaway"),
							mTextureRegionMap.get("new_deluxe"),
							mTextureRegionMap.get("new_coins"),
							mTextureRegionMap.get("new_kidsmode")
							);
				}
				/*---------------------------------------------------------------------------------*/
				
				/*--------------------------- Shop buttons ---------------------------------------*/
				BuildableBitmapTextureAtlas shopTex4 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				
				mTiledTextureRegionMap.put("buttonbuy", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shopTex4, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH + 
					 	"buttonbuy.png", 2, 1));
				
				// Uses the shop folder's buttonback.png under its own key, separate from the main
				// menu's buttonback.
				mTiledTextureRegionMap.put("buttonbackbig", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shopTex4, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH + 
					 	"buttonback.png", 2, 1));				
				
				mTextureRegionMap.put( "scrollbar_up", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex4, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "scrollbar_1.png"));
				
				mTextureRegionMap.put( "scrollbar_middle", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex4, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "scrollbar_2.png"));	
				
				mTextureRegionMap.put( "scrollbar_down", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex4, mBaseGame.getApplicationContext(), 
						GFX_SHOP_ASSETS_BASE_PATH + "scrollbar_3.png"));
					
				// buttonbackbig is not listed here. It sits on shopTex4 with buttonbuy and the
				// scrollbar pieces, so uploading any of them also loads and builds it.
				synchronized (ResourceManager.this) {
					loadToEngine(1,
							
							mTextureRegionMap.get("scrollbar_up"),
							mTextureRegionMap.get("scrollbar_middle"),
							mTextureRegionMap.get("scrollbar_down"),
							mTiledTextureRegionMap.get("buttonbuy")
							);
				}
				/*---------------------------------------------------------------------------------*/
			}}
	};
	
	/**
	 * Loads the pack-selection art into one 1024x512 atlas and builds it with spacing 1.
	 */
	private SceneLoaderAsyncCallback levelPackSelectLoader = new SceneLoaderAsyncCallback() {

		@Override
		public void workToDo() {
			if(!completed){
				
				//Builds a Texture with all the textures passed in
				BuildableBitmapTextureAtlas packSelectTexture;
				/* -------------------- Level Pack SELECT ATLAS 1 ------------------ */
				packSelectTexture = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				
				// The key contains a space. The region is 2 columns by 2 rows, so it has four
				// frames.
				mTiledTextureRegionMap.put("pack all", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "pack_all.png", 2, 2));
				
				mTextureRegionMap.put("packselected",  BitmapTextureAtlasTextureRegionFactory.createFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "pack_selected.png"));
				
				mTextureRegionMap.put("titlekids",  BitmapTextureAtlasTextureRegionFactory.createFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "titlekids.png"));
				
				mTextureRegionMap.put("key",  BitmapTextureAtlasTextureRegionFactory.createFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "key.png"));
				
				mTiledTextureRegionMap.put("buttonnormalmode", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "buttonnormalmode.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonkidsmode", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "buttonkidsmode.png", 2, 1));
				
				
					
				synchronized (ResourceManager.this) {
					loadToEngine(1,
						mTextureRegionMap.get("key"),
						mTextureRegionMap.get("packselected"),
						mTextureRegionMap.get("titlekids"),
						mTiledTextureRegionMap.get("pack all"),
						mTiledTextureRegionMap.get("buttonnormalmode"),
						mTiledTextureRegionMap.get("buttonkidsmode")
						);
				}
			}}
	};
	
	/**
	 * Loads the level lamps and page bullets; the level-select backgrounds come from the main menu
	 * loader.
	 */
	private SceneLoaderAsyncCallback levelSelectLoader = new SceneLoaderAsyncCallback() {

		@Override
		public void workToDo() {
			if(!completed){
				BuildableBitmapTextureAtlas levelSelectTex2 = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				
				/* -------------------- Level SELECT ATLAS 2 ------------------ */
				mTextureRegionMap.put("levellampselect", BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTex2, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "levellampselect.png"));
				
				// 4 columns by 1 row gives four frames; the kids variant below has two.
				mTiledTextureRegionMap.put("levellamp", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTex2, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "levellamp.png", 4, 1));
				
				mTiledTextureRegionMap.put("levellampkids", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTex2, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "levellampkids.png", 2, 1));
				
				mTiledTextureRegionMap.put("pagebullet", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTex2, mBaseGame.getApplicationContext(), 
						GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "pagebullet.png", 2, 1));
				
				synchronized (ResourceManager.this) {
					loadToEngine(
						mTextureRegionMap.get("levellampselect"),
						mTiledTextureRegionMap.get("levellamp"),
						mTiledTextureRegionMap.get("levellampkids"),
						mTiledTextureRegionMap.get("pagebullet")
						);
				}
			}}
	};
	
	/**
	 * Loads the HUD, backgrounds, grid pieces, pause and end-scene art, particles and gameplay
	 * audio. getRandomBackgroundTexture needs BG_01 to BG_07 from this loader, so background
	 * sprites can only be made after it has run.
	 */
	private SceneLoaderAsyncCallback gameplayLoader = new SceneLoaderAsyncCallback() {
		
		@Override
		public void workToDo() {
			if(!completed){
				
				//Builds a Texture with all the textures passed in
				BuildableBitmapTextureAtlas hudTex1;
				
				//HUD
				hudTex1 = new BuildableBitmapTextureAtlas(512,512, TextureOptions.BILINEAR);
				mTextureRegionMap.put("hudbackground",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(hudTex1,mBaseGame.getApplicationContext(), 
								GFX_HUD_ASSETS_BASE_PATH + "HUD.png"));
				
				// Four frames in one row, on the same atlas as the HUD background.
				mTiledTextureRegionMap.put("hudFire", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hudTex1, 
						mBaseGame.getApplicationContext(), GFX_HUD_ASSETS_BASE_PATH + 
								"hudfire.png", 4, 1));
				
				BuildableBitmapTextureAtlas bgTex1;
				
				//RGBA backgrounds
				bgTex1= new BuildableBitmapTextureAtlas(1024, 1024, BitmapTexture.BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("BG_01",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(bgTex1,mBaseGame.getApplicationContext(), 
								GFX_BG_ASSETS_BASE_PATH + "BG_01.png"));
				mTextureRegionMap.put("BG_02",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(bgTex1,mBaseGame.getApplicationContext(), 
								GFX_BG_ASSETS_BASE_PATH + "BG_02.png"));
				mTextureRegionMap.put("BG_03",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(bgTex1,mBaseGame.getApplicationContext(), 
								GFX_BG_ASSETS_BASE_PATH + "BG_03.png"));
				mTextureRegionMap.put("BG_04",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(bgTex1,mBaseGame.getApplicationContext(), 
								GFX_BG_ASSETS_BASE_PATH + "BG_04.png"));
				mTextureRegionMap.put("BG_05",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(bgTex1,mBaseGame.getApplicationContext(), 
								GFX_BG_ASSETS_BASE_PATH + "BG_05.png"));
				mTextureRegionMap.put("BG_06",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(bgTex1,mBaseGame.getApplicationContext(), 
								GFX_BG_ASSETS_BASE_PATH + "BG_06.png"));
				
				BuildableBitmapTextureAtlas bgTex2 = new BuildableBitmapTextureAtlas(512,512, BitmapTexture.BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("BG_07",
						BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(bgTex2,mBaseGame.getApplicationContext(), 
								GFX_BG_ASSETS_BASE_PATH + "BG_07.png"));
				
				
				/* -------------Gameplay Itens 1------*/
				BuildableBitmapTextureAtlas gridElementsTex1 = new BuildableBitmapTextureAtlas(1024, 1024);
				
				// Most grid pieces are 1x1 tiled regions, single-frame regions that callers fetch
				// through getTiledTextureRegion.
				mTiledTextureRegionMap.put("projetil", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "projetil.png", 1, 1));
				mTiledTextureRegionMap.put("rocket", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "rocket.png", 1, 1));
				mTiledTextureRegionMap.put("bomb0", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "bomb_normal.png", 1, 1));
				mTiledTextureRegionMap.put("bomb1", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "vaso1.png", 1, 1));
				mTiledTextureRegionMap.put("bomb2", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "vaso2.png", 1, 1));
				mTiledTextureRegionMap.put("wall vertical", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "wall vertical.png", 1, 1));
				mTiledTextureRegionMap.put("wall pilar", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "wall pilar.png", 1, 1));
				// spy is created twice from the same file on this atlas, once as a plain region
				// and once as a 1x1 tiled region. Each call adds its own source to the atlas.
				mTextureRegionMap.put("spy", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "spy.png"));
				mTiledTextureRegionMap.put("spy", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "spy.png", 1, 1));
				mTiledTextureRegionMap.put("wall horizontal", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "wall horizontal.png", 1, 1));	
				
				mTextureRegionMap.put("particle_green_twirl", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "particle_green_twirl.png"));
				mTextureRegionMap.put("particle_glitter", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "particle_glitter.png"));
				mTextureRegionMap.put("estrela", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, 
						mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "estrela.png"));
								
				
				
				BuildableBitmapTextureAtlas pauseTex1 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				
				// BGpause is alone on its atlas, and its entry in the first loadToEngine list
				// below is what uploads that atlas.
				mTextureRegionMap.put("BGpause", BitmapTextureAtlasTextureRegionFactory.createFromAsset(pauseTex1, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "BGpause.png"));
				
				/* -------------Gameplay Itens 2------*/				
				BuildableBitmapTextureAtlas pauseTex2 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				
				mTiledTextureRegionMap.put("buttonmenu", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttonmenu.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonpause", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttonpause.png", 2, 1));
				
				mTiledTextureRegionMap.put("buttonretry", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttonretry.png", 2, 1));
				
				mTiledTextureRegionMap.put("highscoretxt", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "highscoretxt.png", 1, 1));
				
				mTiledTextureRegionMap.put("skip_coin", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "skip_coin.png", 2, 1));
				
				mTiledTextureRegionMap.put("skip_coin_unlimited", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "skip_coin_unlimited.png", 2, 1));
				
				mTiledTextureRegionMap.put("button_ok", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttonok.png", 2, 1));
				
				mTiledTextureRegionMap.put("button_cancel", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, 
						mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttoncancel.png", 2, 1));
				
				/* -------------Gameplay Itens 3 (end scene)------*/
				BuildableBitmapTextureAtlas endScenesTex1 = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				
				mTiledTextureRegionMap.put("BGcloudright", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGcloudright.png", 1, 1));
				
				mTiledTextureRegionMap.put("BGcloudleft", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGcloudleft.png", 1, 1));
				
				
				// 3 columns by 2 rows, six frames.
				mTiledTextureRegionMap.put("wavedragon", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "wavedragon.png", 3, 2));
				
				mTiledTextureRegionMap.put("bigfire", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "bigfire.png", 4, 1));
				
				mTiledTextureRegionMap.put("BGscore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGscore.png", 1, 1));
				
				mTiledTextureRegionMap.put("BGscoreblank", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGscoreblank.png", 1, 1));
				
				/* -------------Gameplay Itens 4 (end scene)------*/
				mTiledTextureRegionMap.put("BGworldlevel", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGworldlevel.png", 1, 1));
				
				mTiledTextureRegionMap.put("levelcleartitle", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "levelcleartitle.png", 1, 1));
				
				mTiledTextureRegionMap.put("buttonnext", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "buttonnext.png", 2, 1));
				
				mTiledTextureRegionMap.put("bigstar", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, 
						mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "bigstar.png", 1, 1));						
				
								
				// A 256x64 atlas for the six vase fragment images.
				BuildableBitmapTextureAtlas vaseParticles = new BuildableBitmapTextureAtlas(256, 64, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("vaso1p1",BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles,mBaseGame.getApplicationContext(),	
					GFX_VASE_PARTICLES_BASE_PATH + "vaso1part1.png"));
				
				mTextureRegionMap.put("vaso1p2",BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles,mBaseGame.getApplicationContext(),	
					GFX_VASE_PARTICLES_BASE_PATH + "vaso1part2.png"));
				
				mTextureRegionMap.put("vaso1p3",BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles,mBaseGame.getApplicationContext(),	
					GFX_VASE_PARTICLES_BASE_PATH + "vaso1part3.png"));
				
				mTextureRegionMap.put("vaso2p1",BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles,mBaseGame.getApplicationContext(),	
					GFX_VASE_PARTICLES_BASE_PATH + "vaso2part1.png"));
				
				mTextureRegionMap.put("vaso2p2",BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles,mBaseGame.getApplicationContext(),	
					GFX_VASE_PARTICLES_BASE_PATH + "vaso2part2.png"));
				
				mTextureRegionMap.put("vaso2p3",BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles,mBaseGame.getApplicationContext(),	
					GFX_VASE_PARTICLES_BASE_PATH + "vaso2part3.png"));

				// Four explosion images go on a 128x512 atlas; the red explosion gets its own
				// 128x128 atlas below.
				BuildableBitmapTextureAtlas bombParticleTex1 = new BuildableBitmapTextureAtlas(128, 512, TextureOptions.BILINEAR);
				
				mTextureRegionMap.put("bombTrail", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, 
						mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH + "explosao_rastro.png"));
				
				mTextureRegionMap.put("bombFlash", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, 
						mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH + "flash.png"));
				
				mTextureRegionMap.put("bombGlitter", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, 
						mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH + "explosao2.png"));
				
				mTextureRegionMap.put("explosionGreen", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, 
						mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH + "explosao1_verde.png"));							
				
				BuildableBitmapTextureAtlas bombParticleTex2 = new BuildableBitmapTextureAtlas(128, 128, TextureOptions.BILINEAR);
				mTextureRegionMap.put("explosionRed", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex2, 
						mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH + "explosao1_verm.png"));
				
				// Plain regions with the default spacing of 0. The list names at least one region
				// from each plain-region atlas: HUD, both background atlases, grid elements, pause
				// background, vase particles and both explosion atlases.
				synchronized (ResourceManager.this) {
					loadToEngine(
						mTextureRegionMap.get("hudbackground"),
						
						mTextureRegionMap.get("BG_01"),
						mTextureRegionMap.get("BG_02"),
						mTextureRegionMap.get("BG_03"),
						mTextureRegionMap.get("BG_04"),
						mTextureRegionMap.get("BG_05"),
						mTextureRegionMap.get("BG_06"),
						
						mTextureRegionMap.get("BG_07"),
						
						mTextureRegionMap.get("spy"),
						mTextureRegionMap.get("particle_green_twirl"),
						mTextureRegionMap.get("particle_glitter"),
						mTextureRegionMap.get("estrela"),
						mTextureRegionMap.get("BGpause"),
						mTextureRegionMap.get("vaso1p1"),
						mTextureRegionMap.get("vaso1p2"),
						mTextureRegionMap.get("vaso1p3"),
						mTextureRegionMap.get("vaso2p1"),
						mTextureRegionMap.get("vaso2p2"),
						mTextureRegionMap.get("vaso2p3"),
						mTextureRegionMap.get("bombTrail"),
						mTextureRegionMap.get("bombFlash"),
						mTextureRegionMap.get("bombGlitter"),
						mTextureRegionMap.get("explosionGreen"),
						mTextureRegionMap.get("explosionRed")
						);
				}
				// Tiled regions, also with spacing 0. Listing regions from pauseTex2 and
				// endScenesTex1 is what uploads those two atlases.
				synchronized (ResourceManager.this) {
					loadToEngine(
						mTiledTextureRegionMap.get(""),
						mTiledTextureRegionMap.get(""),
						mTiledTextureRegionMap.get(""),
						mTiledTextureRegionMap.get("hudFire"),
						mTiledTextureRegionMap.get("projetil"),
						mTiledTextureRegionMap.get("rocket"),
						mTiledTextureRegionMap.get("bomb0"),
						mTiledTextureRegionMap.get("bomb1"),
						mTiledTextureRegionMap.get("bomb2"),
						mTiledTextureRegionMap.get("wall vertical"),
						mTiledTextureRegionMap.get("wall pilar"),
						mTiledTextureRegionMap.get("spy"),
						mTiledTextureRegionMap.get("wall horizontal"),
						mTiledTextureRegionMap.get("buttonmenu"),
						mTiledTextureRegionMap.get("buttonpause"),
						mTiledTextureRegionMap.get("buttonretry"),
						mTiledTextureRegionMap.get("highscoretxt"),
						mTiledTextureRegionMap.get("skip_coin"),
						mTiledTextureRegionMap.get("button_ok"),
						mTiledTextureRegionMap.get("button_cancel"),
						mTiledTextureRegionMap.get("BGcloudright"),   //finalscene
						mTiledTextureRegionMap.get("BGcloudleft"),
						mTiledTextureRegionMap.get("wavedragon"),
						mTiledTextureRegionMap.get("bigfire"),
						mTiledTextureRegionMap.get("BGscore"),
						mTiledTextureRegionMap.get("BGscoreblank"),
						mTiledTextureRegionMap.get("BGworldlevel"),   //levelcleared
						mTiledTextureRegionMap.get("levelcleartitle"),
						mTiledTextureRegionMap.get("buttonnext"),
						mTiledTextureRegionMap.get("bigstar"),
						mTiledTextureRegionMap.get("button_ok"),
						mTiledTextureRegionMap.get("button_cancel"),
						mTiledTextureRegionMap.get("BGcloudright"),
						mTiledTextureRegionMap.get("skip_coin_unlimited")//end finalscene
						);
				}
				
				// Same pattern as the main menu audio block. Sounds go to mSoundMap; the combo
				// loops, the crowd cheer and the gameplay background music go to mMusicMap.
				try {
					SoundFactory.setAssetBasePath(AUDIO_BASE_PATH);
					MusicFactory.setAssetBasePath(AUDIO_BASE_PATH);
					
					// The four exploShort keys, numbered 1 to 4, are what getRandomExplosionSound
					// picks from.
					mSoundMap.put("exploShort1",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"explosao_curta_01.mp3"));
					mSoundMap.put("exploShort2",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"explosao_curta_02.mp3"));
					mSoundMap.put("exploShort3",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"explosao_curta_03.mp3"));
					mSoundMap.put("exploShort4",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"explosao_curta_04.mp3"));
					mSoundMap.put("vaso_grande",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"vaso_grande.mp3"));
					mSoundMap.put("vaso_pequeno",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"vaso_pequeno.mp3"));
					// projetil_01 and projetil_02 fit the key pattern that
					// getRandomProjectileSound builds.
					mSoundMap.put("projetil_01",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"projetil_01.mp3"));
					mSoundMap.put("projetil_02",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"projetil_02.mp3"));
					mSoundMap.put("levelEnd",  SoundFactory.createSoundFromAsset(soundManager , mBaseGame.getBaseContext(),
							"level_end.mp3"));
					
					// In this block setLooping is called only on bgMusicGameplay.
					Music combo1 = MusicFactory.createMusicFromAsset(musicManager, ctx,
							"bg_combo1_loop.mp3");
					mMusicMap.put("combo1", combo1);
					
					Music combo2 = MusicFactory.createMusicFromAsset(musicManager, ctx,
							"bg_combo2_loop.mp3");
					mMusicMap.put("combo2", combo2);
					
					Music combo3 = MusicFactory.createMusicFromAsset(musicManager, ctx,
							"bg_combo3_loop.mp3");
					mMusicMap.put("combo3", combo3);
					
					Music crowdCheer = MusicFactory.createMusicFromAsset(musicManager, ctx,
							"explo_5combo_happycrowd.mp3");
					mMusicMap.put("crowdCheer", crowdCheer);
					
					//Background music
					Music bgMusic02 = MusicFactory.createMusicFromAsset(musicManager, ctx,
							"bg_calmo.ogg");
					bgMusic02.setLooping(true);
					mMusicMap.put("bgMusicGameplay", bgMusic02);
					
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				
				
			}}
	};

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ResourceManager getInstance(){
		if(null==instance){
			instance=new ResourceManager();
		}
		return instance;
		
	}
	
	/**
	 * Derives the starting music volume from the sound volume, then registers the seven scene
	 * loaders by scene.
	 */
	private ResourceManager(){
		try{
			// Music master volume = 1.0 × sound master volume. If this throws, the trace is
			// printed and construction continues.
			musicManager.setMasterVolume(MUSIC_VOLUME_FACTOR*soundManager.getMasterVolume());
		}catch(Exception e){
			e.printStackTrace();
		}
		//Configure the Scene loaders:
		sceneLoaders.put(GameScenes.SCENE_FORM, formLoader);
		// Any scene not registered here makes getSceneLoader return null.
		sceneLoaders.put(GameScenes.SCENE_MAIN, mainMenuLoader);
		sceneLoaders.put(GameScenes.SCENE_CREDITS, creditsLoader);
		sceneLoaders.put(GameScenes.SCENE_SHOP, storeLoader);
		sceneLoaders.put(GameScenes.SCENE_LEVELPACKSELECTION, levelPackSelectLoader);
		sceneLoaders.put(GameScenes.SCENE_LEVELSELECTION, levelSelectLoader);
		sceneLoaders.put(GameScenes.SCENE_PLAY, gameplayLoader);
	}
	
	/**
	 * Call this before any loader, loadSplashResources, createFont or throttled sound method,
	 * since they use mBaseGame or ctx. ctx is the application context, used for music and level
	 * assets.
	 */
	public void setBaseGame(BaseGame base){
		mBaseGame = base;
		ctx = mBaseGame.getApplicationContext();
	}
	
	/**
	 * Varargs form with the default spacing of 0.
	 */
	private <T extends BaseTextureRegion> void loadToEngine(final T... texRegions){
		loadToEngine(0,texRegions);
	}
	
	/**
	 * Loads the textures of the given regions into the engine and builds
	 * the buildable atlases among them.
	 * @param pTextureAtlasSourceSpacing spacing between atlas sources, to avoid bleeding
	 * @param texRegions the texture regions whose textures are loaded
	 */
	private <T extends BaseTextureRegion> void loadToEngine(int pTextureAtlasSourceSpacing,final T... texRegions){
		// Wraps the array in a fixed-size list view and passes it to the Collection overload.
		loadToEngine(pTextureAtlasSourceSpacing,Arrays.asList(texRegions));
	}
	
	/**
	 * Collection form with the default spacing of 0.
	 */
	private <T extends BaseTextureRegion> void loadToEngine(final Collection<T> texRegions){
		loadToEngine(0,texRegions);
	}
	
	/**
	 * Skips null entries. For every other region, its texture goes to the engine's texture
	 * manager; if that texture is a buildable atlas, it is also packed with the given spacing.
	 * Listing any one region of an atlas is enough to load that atlas.
	 */
	private <T extends BaseTextureRegion> void loadToEngine(int pTextureAtlasSourceSpacing,final Collection<T> texRegions){
		//Foreach texture to load
		for(T iTextureRegion:texRegions){
			if(iTextureRegion!=null){
				//Load this texture:
				ITexture tex = iTextureRegion.getTexture();
				loadTexture(tex);
				
				if(tex instanceof BuildableBitmapTextureAtlas){
					// buildTexture throws RuntimeException when the sources do not fit. It is not
					// caught here, so it ends the calling loader's workToDo.
					buildTexture((BuildableBitmapTextureAtlas)tex,pTextureAtlasSourceSpacing);
				}
			}
		}
	}
	
	
	
	/**
	 * The background used by getBackgroundSprite; null until first use, and replaced by
	 * resetBackgroundSprite.
	 */
	private TextureRegion currentBackgroundTexture;
	/**
	 * Picks a background on the first call. Each call then returns a new Sprite at 0,0 over that
	 * same region until resetBackgroundSprite chooses again.
	 */
	public Sprite getBackgroundSprite(){
		if(currentBackgroundTexture == null){
			currentBackgroundTexture = getRandomBackgroundTexture();
		}
		return new Sprite(0,0, currentBackgroundTexture);
	}
	
	/**
	 * Rolls a new random background independently of the last one, so the same image can come up
	 * twice in a row.
	 */
	public void resetBackgroundSprite(){
		currentBackgroundTexture = getRandomBackgroundTexture();
	}
	
	/**
	 * Matches the BG_0n keys from the gameplay loader, BG_01 to BG_07; the single-digit key format
	 * below only works up to 9.
	 */
	private static final int NUM_BG_IMAGES = 7;
	private TextureRegion getRandomBackgroundTexture(){
		// nextInt(7) gives 0 to 6, and adding 1 gives 1 to 7; a roll of 3 becomes the key BG_03.
		int bg = DICE.nextInt(NUM_BG_IMAGES)+1;
		
		// Returns deepCopy() of the stored region, not the map entry. A key that has not been
		// loaded yet throws NullPointerException here.
		return mTextureRegionMap.get("BG_0"+bg).deepCopy();
		
	}
	
	/**
	 * Returns deepCopy() of the tiled region stored under name. An unknown or not-yet-loaded name
	 * throws NullPointerException instead of returning null.
	 */
	public TiledTextureRegion getTiledTextureRegion(String name){
		return mTiledTextureRegionMap.get(name).deepCopy();
	}
	
	/**
	 * Returns deepCopy() of the plain region stored under name; like the tiled version, a missing
	 * name throws NullPointerException.
	 */
	public TextureRegion getTextureRegion(String name){
		return mTextureRegionMap.get(name).deepCopy();
	}
	
	/**
	 * Registers the texture with the engine's texture manager; needs mBaseGame to be set.
	 */
	private void loadTexture(final ITexture iTexture) {
		mBaseGame.getEngine().getTextureManager().loadTexture(iTexture);
	}
	
	/**
	 * If setBaseGame has not been called, takes the base game from the scene manager, then
	 * registers the font with the engine's font manager.
	 */
	private void loadFont (final Font pFont){
		
		if(mBaseGame==null){
			mBaseGame = GameSceneManager.getInstance().getBaseGame();
		}
		mBaseGame.getEngine().getFontManager().loadFont(pFont);

	}
	
	/**
	 * Returns the shared Music object, or null for an unknown key or a track that failed to load.
	 */
	public Music getMusic(String musicName){
		return mMusicMap.get(musicName);
	}
	
	/**
	 * While muted, both the lookup and the play are skipped. An unknown name yields a null Sound,
	 * which the overload ignores.
	 */
	public void playSound(String soundName){
		if(!muted){
			Sound s = mSoundMap.get(soundName);
			playSound(s);
		}
	}
	
	/**
	 * Plays s unless muted or null; any exception from play is printed and swallowed.
	 */
	public void playSound(Sound s){
		if(!muted&&s!=null){
			try{
			s.play();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does nothing while muted, so this method does not stop a sound that was started before
	 * muting.
	 */
	public void stopSound(String soundName){
		if(!muted){
			stopSound(mSoundMap.get(soundName));
		}
	}
	
	/**
	 * Stops s whatever the mute flag says. A null s throws NullPointerException inside the try,
	 * where it is only printed.
	 */
	public void stopSound(Sound s){
		try{
			s.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Skipped while muted; with parallel set to false, every other track is stopped before this
	 * one starts.
	 */
	public void playMusic(String musicName, boolean parallel){
		if(!muted){
			Music m = mMusicMap.get(musicName);
			playMusic(m, parallel);
		}
	}

	/**
	 * Does nothing if the track is already playing. Otherwise, unless parallel is set, pauseMusic
	 * first stops and rewinds every track, then this one plays. Example: with bgMusicGameplay
	 * playing, playMusic("combo1", true) leaves it running and adds combo1, while false stops it
	 * first.
	 */
	private void playMusic(Music m, boolean parallel) {
		if(!muted&&m!=null){			
			try{
				if(!m.isPlaying()){
					if(!parallel){
						pauseMusic();
					}
					m.play();
				}
			}catch(Exception e){
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * Nothing is stopped while muted, so a track started before muting keeps running at zero
	 * master volume.
	 */
	public void stopMusic(String musicName){
		if(!muted){
			stopMusic(mMusicMap.get(musicName));
		}
	}
	
	/**
	 * Acts only on a playing track: stops it, prepares it again and seeks to 0, so the next
	 * playMusic starts it from the beginning.
	 */
	public void stopMusic(Music m){
		if(!muted&&m!=null){
			try{
				if(m.isPlaying()){
					m.stop();
					// An Android MediaPlayer must be prepared after stop before it can play again.
					m.getMediaPlayer().prepare();
					m.seekTo(0);
				}
			}catch(Exception e){
					e.printStackTrace();
			}
		}
	}	

	/**
	 * Stops and rewinds every track through stopMusic, so a later playMusic starts from 0 rather
	 * than resuming. Nothing happens while muted.
	 */
	public void pauseMusic() {
		for(Music m:mMusicMap.values()){
			stopMusic(m);
		}
	}
	
	/**
	 * Stops every registered sound, even while muted. The try covers the whole loop, so an
	 * exception from one sound leaves the remaining sounds unstopped.
	 */
	public void pauseSounds() {
		try{
			for(Sound s:mSoundMap.values()){
				if(s!=null){
					s.stop();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for unknown keys and for sounds that failed to load.
	 */
	public Sound getSound(String soundName) {
		return mSoundMap.get(soundName);
	}
	
	/**
	 * Adds lp only if no listed pack has the same ID, so the first pack added for an ID stays and
	 * later ones are dropped without notice. Packs keep insertion order until the main menu loader
	 * sorts them.
	 */
	public void addLevelPack(LevelPack lp){
		
		/*That ID already exists?!!*/
		for(LevelPack pack: packs){
			if(pack.getID()==lp.getID()){
				return;
			}
		}
	
		packs.add(lp);
	}
	
	/**
	 * DICE.nextInt(4)+1 gives 1 to 4, so a roll of 2 looks up exploShort2. Returns null until the
	 * gameplay loader has loaded these sounds.
	 */
	public Sound getRandomExplosionSound(){
		return mSoundMap.get("exploShort"+(DICE.nextInt(4)+1));
	}
	
	/**
	 * nextInt(2)+1 gives 1 or 2, so the key is projetil_01 or projetil_02.
	 */
	public Sound getRandomProjectileSound(){
		return mSoundMap.get("projetil_0"+(DICE.nextInt(2)+1));
	}
	
	/**
	 * Returns the synchronized list field itself, so callers see, and can change, the same list
	 * the loaders fill and sort.
	 */
	public List<LevelPack> getLevelPacks(){
		return packs;
	}
	
	/**
	 * Returns null for names that createFont has not stored.
	 */
	public Font getFont(String fontName) {
		return mFontMap.get(fontName);
	}

	/**
	 * Builds with a spacing of 0.
	 */
	private void buildTexture(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas){
		buildTexture(pBuildableBitmapTextureAtlas,0);
	}
	
	/**
	 * Packs every source of the atlas with the BlackPawn builder, leaving the given number of
	 * pixels between sources. If they do not fit, the error is logged and rethrown as a
	 * RuntimeException.
	 */
	private void buildTexture(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,int pTextureAtlasSourceSpacing){
		try {
		    pBuildableBitmapTextureAtlas.build(new BlackPawnTextureBuilder<>(pTextureAtlasSourceSpacing));
		} catch (final ITextureBuilder.TextureAtlasSourcePackingException e) {
		    Log.e(this.getClass().toString(), e.getMessage());
		    throw new RuntimeException(e);
		}
	}
	
	/**
	 * Each font gets its own 512x512 atlas, and all of them use the same TTF file under fonts/
	 * with anti-aliasing on. The font is stored under name, then its texture and the font itself
	 * are registered with the engine.
	 */
	private void createFont(String name, int pSize, int pColor){
		BitmapTextureAtlas fontTexture =  new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		
		Font scoreFont = FontFactory.createFromAsset(fontTexture, mBaseGame.getApplicationContext(), "fonts/MaroonedOnMarsBB.ttf", pSize, true, pColor);
		
		// Calling again with an existing name replaces that map entry.
		mFontMap.put(name, scoreFont);
		
		loadTexture(fontTexture);
		loadFont(scoreFont);
		
		
	}

	public boolean isMuted() {
		return muted;
	}
	
	/**
	 * Calls unmute when the flag is set and mute otherwise.
	 */
	public void toggleMute(){
		if(muted)
			unmute();
		else
			mute();
	}
	
	/**
	 * Saves the sound manager's master volume, then sets both managers to 0 and sets the flag. If
	 * an exception occurs first, the flag keeps its old value.
	 */
	public void mute(){
		try{
			volumeB4Mute=soundManager.getMasterVolume();

			if(soundManager!=null){
				soundManager.setMasterVolume(0f);
			}
			if(musicManager!=null){
				musicManager.setMasterVolume(0f);
			}
			muted=true;
		}catch(Exception e)		{
			e.printStackTrace();
		}	
	}
	
	/**
	 * Restores both master volumes to the value saved by the last mute, so music comes back at the
	 * sound volume as it was then. Without an earlier mute, volumeB4Mute still holds its default 0
	 * and both volumes become 0.
	 */
	public void unmute(){
		try{		
			if(soundManager!=null){
				soundManager.setMasterVolume(volumeB4Mute);
			}
			if(musicManager!=null){
				musicManager.setMasterVolume(volumeB4Mute);
			}
			muted=false;
		}catch(Exception e)		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the splash and dialog images into one 1024x512 atlas with spacing 0, then creates all
	 * sixteen fonts. Unlike the scene loaders, it takes no lock and has no completed check, so
	 * each call creates and loads everything again.
	 */
	public void loadSplashResources(){
		
		//Splash
		BuildableBitmapTextureAtlas splashTexture=new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
		
		mTextureRegionMap.put("splash", BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTexture, mBaseGame.getApplicationContext(), GFX_SPLASH_ASSETS_BASE_PATH + 
				 	"splash.png"));
		mTextureRegionMap.put("splash_bcfg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTexture, mBaseGame.getApplicationContext(), GFX_SPLASH_ASSETS_BASE_PATH + 
			 	"splash_bcfg.png"));
		/*dialogs*/
		mTextureRegionMap.put("dialog_bg", 
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTexture, 
						mBaseGame.getApplicationContext(), GFX_DIALOG_ASSETS_BASE_PATH + "popBG.png"));
		mTiledTextureRegionMap.put("dialog_b1", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(splashTexture, 
				mBaseGame.getApplicationContext(), GFX_DIALOG_ASSETS_BASE_PATH + "popbuttonbase1.png", 2, 1));
		mTiledTextureRegionMap.put("dialog_b2", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(splashTexture, 
				mBaseGame.getApplicationContext(), GFX_DIALOG_ASSETS_BASE_PATH + "popbuttonbase2.png", 2, 1));
		
		loadToEngine(
				mTextureRegionMap.get("splash"),
				mTextureRegionMap.get("splash_bcfg"),
				mTextureRegionMap.get("dialog_bg"),
				mTiledTextureRegionMap.get("dialog_b1"),
				mTiledTextureRegionMap.get("dialog_b2")
				);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		
		//Create fonts
		createFont("formTitle", 50, Color.argb(255, 255, 255, 255));
		createFont("helpscene", 35, Color.argb(255, 255, 255, 255));
		createFont("formParameters", 50, Color.argb(255, 255, 214, 48));
		createFont("score", 38, Color.argb(255, 255, 214, 48));
		createFont("worldLevel", 48, Color.argb(255, 255, 214, 48));
		createFont("highscore", 40, Color.argb(255, 255, 255, 255));
		createFont("highscoreLevelPack", 40, Color.argb(255, 0, 0, 0));
		createFont("scoreNumberLevelPack", 40, Color.argb(255, 255, 255, 255));
		createFont("level", 60, Color.argb(255, 0, 0, 0));
		createFont("menuHint", 48, Color.argb(255, 255, 255, 0));
		createFont("dialogMessage", 45, Color.argb(255, 255, 255, 0));
		createFont("dialogButtons", 45, Color.argb(255, 15, 15, 60));
		createFont("lpUnlockDialogTitle", 62, Color.argb(255, 255, 255, 0));
		createFont("lpUnlockDialogMessage", 60, Color.argb(255, 255, 255, 255));
		createFont("lpUnlockDialogKeyCount", 96, Color.argb(255, 255, 255, 255));
		createFont("lpUnlockDialogButtons", 48, Color.argb(255, 15, 15, 60));
		
		
	}

	/**
	 * Calls bg.onLoadEngine() on every request, before the lookup, then returns the registered
	 * loader, or null for a scene without one. The same loader object is returned each time, and
	 * its completed flag decides whether the work runs again.
	 */
	public SceneLoaderAsyncCallback getSceneLoader(GameScenes scene, BaseGame bg) {		
		bg.onLoadEngine();

		return sceneLoaders.get(scene);
	}
	
	/**
	 * Starts true so the first call plays; playExplosionSound clears it and its timer sets it
	 * back.
	 */
	boolean explosionSoundFree = true;
	public void playExplosionSound(){		
		// This plays at most one explosion sound per 0.2 s. Calls in between are dropped, not
		// queued. The flag is cleared by an engine timer, which then unregisters itself, so it only
		// frees again while the engine runs update handlers.
		if(explosionSoundFree){
			playSound(ResourceManager.getInstance().getRandomExplosionSound());
			explosionSoundFree = false;

			// Registering the timer needs mBaseGame from setBaseGame; each accepted call adds one
			// handler.
			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler){
					explosionSoundFree = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	/**
	 * Same throttle as the explosion sound but with its own flag, so a projectile sound and an
	 * explosion sound can both play within one 0.2 s window.
	 */
	boolean projectileSoundFree = true;
	public void playProjectileSound(){		
		if(projectileSoundFree){
			// The flag is cleared and the timer registered even while muted, when playSound plays
			// nothing.
			playSound(ResourceManager.getInstance().getRandomProjectileSound());
			projectileSoundFree = false;

			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler){
					projectileSoundFree = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	/**
	 * Throttles vaso_grande with the same 0.2 s timer pattern and its own flag.
	 */
	boolean vaseSound2Free = true;
	public void playVaseSound2(){		
		if(vaseSound2Free){
			playSound(mSoundMap.get("vaso_grande"));
			
			vaseSound2Free = false;

			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler){
					vaseSound2Free = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	/**
	 * Throttles vaso_pequeno, independently of the other three flags.
	 */
	boolean vaseSound1Free = true;
	public void playVaseSound1(){		
		if(vaseSound1Free){
			playSound(mSoundMap.get("vaso_pequeno"));
			
			vaseSound1Free = false;

			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler){
					vaseSound1Free = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
}
