/*
 * Holds the game's build switches, tuning constants and the enums that other classes share, all as
 * static members read straight off the class. GameScenes ties each scene constant to a factory
 * method and to the scene that a back step leads to. The remaining enums name the states and
 * options of rockets, the grid, bombs, walls, element directions and shop items.
 */
package com.lorrolix.fireworks;

import com.lorrolix.fireworks.scenes.CreditsScene;
import com.lorrolix.fireworks.scenes.FormHelpScene;
import com.lorrolix.fireworks.scenes.FormScene;
import com.lorrolix.fireworks.scenes.GameplayScene;
import com.lorrolix.fireworks.scenes.ItemScene;
import com.lorrolix.fireworks.scenes.LevelPackSelectionScene;
import com.lorrolix.fireworks.scenes.LevelSelectionScene;
import com.lorrolix.fireworks.scenes.MenuScene;
import com.lorrolix.fireworks.scenes.ShopScene;
import com.lorrolix.fireworks.scenes.SplashScene;
import com.lorrolix.fireworks.scenes.YouLoseScene;

public class Defaults {

	/**
	 * The constructor sets nothing, and since every field and nested type is static, an instance
	 * carries no state of its own.
	 */
	public Defaults()
	{
		
	}
		
	public static final boolean RELEASE_BUILD = true;
	public static final boolean DEBUG_AUTOTEST_LEVELS = false;
	public static final int DEBUG_AUTOTEST_START_FROM_LEVELPACK = 0;
	public static final int DEBUG_AUTOTEST_START_FROM_LEVEL = 0;
	public static final int GENERATE_TEST_LEVELPACKS = 0;

	/**
	 * Each debug flag is ANDed with !RELEASE_BUILD, so it can only be true when RELEASE_BUILD is
	 * false and the literal in front is also changed to true.
	 */
	public static final boolean DEBUG_SHOW_FPS = (false && !RELEASE_BUILD);
	public static final boolean DEBUG_UNLOCKALL = (false && !RELEASE_BUILD);
	public static final boolean DEBUG_HIDE_ADS = (false && !RELEASE_BUILD);

	public static final String NEW_PACKAGE_NAME = "com.cyreza.fireworksgame";
	
	public static final String ADMOB_ID = (RELEASE_BUILD ? "YOUR_ADMOB_ID" : "YOUR_ADMOB_ID");
	
	public static final String BCFG_SITE_URL = "http://studio.example/links/market.php";
	
	/**
	 * The game's base FPS
	 */
	public static final int BASE_GAME_FPS = 65;
	
	/**
	 * How many points each star is worth when user finishes a level
	 */
	public static final int STAR_SCORE_MULTIPLIER = 1000;
	
	/**
	 * The camera's dimensions
	 */
	public static float CAMERA_HEIGHT = 800f;
	public static float CAMERA_WIDTH = 480f;
	
	/**
	 * Computed once when the class loads, from 800 / 480, which is about 1.667. CAMERA_HEIGHT and
	 * CAMERA_WIDTH are not final, but assigning them later leaves this ratio at the value from the
	 * starting sizes.
	 */
	public static float ASPECT_RATIO = CAMERA_HEIGHT / CAMERA_WIDTH;
	
	public static boolean SHOW_ADS = true;
	
	public static final int CONTROL_GROUP_LEVEL_DECREMENT = 12;
	
	public static final int INSTALL_NEW_VERSION_ACTIVITY_RESULT_CODE = 101;

	/**
	 * Number of steps per second the game should ideally perform.
	 */
	public static final int BASE_STEP_PER_SEC = 45;
	
	/**
	 * A constant may name the scene that a back step returns to, passed through the second
	 * constructor. It can only name a constant declared above it, because Java rejects a forward
	 * reference to a later enum constant in these arguments. For example, SCENE_PLAY goes back to
	 * SCENE_LEVELSELECTION, then SCENE_LEVELPACKSELECTION, then SCENE_MAIN, whose previous scene
	 * is null.
	 */
	public static enum GameScenes 
	{
		SCENE_SPLASH()
		{
			@Override
			public IGameState createScene()
			{
				return (new SplashScene());
			}
		},
		SCENE_FORM()
		{
			@Override
			public IGameState createScene()
			{
				return (new FormScene());
			}
		},
		SCENE_FORMHELP(SCENE_FORM)
		{
			@Override
			public IGameState createScene()
			{
				return (new FormHelpScene());
			}
		},
		SCENE_MAIN()
		{
			@Override
			public IGameState createScene()
			{
				return (new MenuScene());
			}
		},
		SCENE_SHOP(SCENE_MAIN)
		{
			@Override
			public IGameState createScene()
			{
				return (new ShopScene());
			}
		},
		SCENE_ITEM(SCENE_SHOP)
		{
			@Override
			public IGameState createScene()
			{
				return (new ItemScene());
			}
		},
		SCENE_CREDITS(SCENE_MAIN)
		{
			@Override
			public IGameState createScene()
			{
				return (new CreditsScene());
			}
		},
		SCENE_LEVELPACKSELECTION(SCENE_MAIN)
		{
			@Override
			public IGameState createScene()
			{
				return (new LevelPackSelectionScene());
			}
		},
		SCENE_LEVELSELECTION(SCENE_LEVELPACKSELECTION)
		{
			@Override
			public IGameState createScene()
			{
				return (new LevelSelectionScene());
			}
		},
		SCENE_PLAY(SCENE_LEVELSELECTION)
		{
			@Override
			public IGameState createScene()
			{
				return (new GameplayScene());
			}
		},
		SCENE_YOUWIN(SCENE_LEVELSELECTION),
		SCENE_YOULOSE(SCENE_LEVELSELECTION)
		{
			@Override
			public IGameState createScene()
			{
				return (new YouLoseScene());
			}
		};
		
		
		/**
		 * Constants with a body override this to build a new scene object on each call. A constant
		 * without a body, such as SCENE_YOUWIN, gets null here, so a caller receives null for it.
		 */
		public IGameState createScene()
		{
			return null;
		}
		
		/**
		 * Each enum constant exists once per process, so this changes the back target for every
		 * user of that constant, not for one navigation path.
		 */
		public void setPreviousScene(GameScenes scene)
		{
			mPreviousScene = scene;
		}
		
		public GameScenes previousScene()
		{
			return mPreviousScene;
		}
		
		GameScenes(){ mPreviousScene = null; }
		GameScenes(GameScenes previousScene){ mPreviousScene = previousScene; }
		
		GameScenes mPreviousScene = null;
	}
	
	public static final float sCellTravelTime = 0.2f;
	
	public enum ButtonTypes
	{
		BUTTON_PLAY,
		BUTTON_RESUME,
		BUTTON_BACKMAINMENU,
		
	}
	
	public enum RocketState
	{
		ROCKET_IDLE,
		ROCKET_MOVING,
		ROCKET_EXPLODING,
		ROCKET_OFFSCREEN,
	}

	public enum ActionType
	{
		ACTION_MOVE,
		ACTION_REMOVE,
		ACTION_CREATE
	}
	
	public enum GridStatus
	{
		STATUS_IDLE,
		STATUS_SOLVING,
		STATUS_ACTING,
		STATUS_WAITING,
		STATUS_GAMEOVER,
		STATUS_GAMEOVERWIN,
		STATUS_GAMEOVERLOSE,
		STATUS_AUTOSOLVING,
	}
	
	public enum BombType
	{
		BOMB_DEFAULT,
		BOMB_WOODENBOX,
		BOMB_METALBOX
	}
	
	public enum WallType
	{
		WALL_CROSS,
		WALL_HORIZONTAL,
		WALL_VERTICAL
	}
	
	public enum ElementDirection
	{
		//Rotation,MinX,MaxX,MinY,MaxY
		DIRECTION_NONE(0,0,0,0,0),
		DIRECTION_UP(0,-5,5,0,5),
		DIRECTION_DOWN(180,-5,5,0,-5),
		DIRECTION_LEFT(-90,0,5,-5,5),
		DIRECTION_RIGHT(90,-5,0,-5,5);
		
		public float mRotation;
		/**
		 * Field initializers run before the constructor body, and the only constructor assigns all
		 * four ranges, so these defaults never survive into a constant. DIRECTION_LEFT, for
		 * instance, ends up with rotation -90, X from 0 to 5 and Y from -5 to 5.
		 */
		public float mMinVelocityX = -5f;
		public float mMaxVelocityX = 5f;
		public float mMinVelocityY = 0f;
		public float mMaxVelocityY = 5f;
		
		ElementDirection(float pRotation, float pMinVelocityX, float pMaxVelocityX,
				float pMinVelocityY, float pMaxVelocityY)
		{
			mRotation = pRotation;
			mMinVelocityX = pMinVelocityX;
			mMaxVelocityX = pMaxVelocityX;
			mMinVelocityY = pMinVelocityY;
			mMaxVelocityY = pMaxVelocityY;
		}
	}
	
	public enum Items
	{
		     ITEM_KIDS_MODE("Kids Mode",799),
			 ITEM_ADS_AWAY("Remove Ads",99),
			 ITEM_SKIP_COINS("Skip Coins",0),
			 ITEM_SKIP_COINS_05("Skip Coins x5",99),
			 ITEM_SKIP_COINS_25("Skip Coins x25",299),
			 ITEM_SKIP_COINS_UNLIMITED("Unlimited Skip Coins",499),
			 ITEM_LEVEL_PACK_UNLOCK("Unlock Level Pack",0),
			 ITEM_LEVEL_PACK_UNLOCK_01("Unlock Level Pack x1",99),
			 ITEM_LEVEL_PACK_UNLOCK_03("Unlock Level Pack x3",249),
			 ITEM_LEVEL_PACK_UNLOCK_05("Unlock Level Pack x5",399),
			 ITEM_DELUXE_PACK("Deluxe Pack",999);
		
		/**
		 * Each constant supplies a display description and an integer price, which always
		 * overwrite the field defaults below. FireworksAnalytics.trackPurchaseEvent sends these as
		 * the event label and value, so ITEM_ADS_AWAY reports "Remove Ads" with 99.
		 */
		Items(String itemDescription, int price)
		{
			mItemDescription = itemDescription;
			mPrice = price;
		}

		String mItemDescription = "";
		int mPrice = 99;
		
		public String getDescription()
		{
			return mItemDescription;
		}
		
		public int getPrice()
		{
			return mPrice;
		}
	}
}
