package com.lorrolix.fireworks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.android.vending.billing.UnpaidMarket;
import com.cyreza.fireworks.inapp.Consts;
import com.cyreza.fireworksgame.R;
import com.lorrolix.fireworks.scenes.BaseGame;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.PauseLayer;
import com.lorrolix.fireworks.scenes.YouLoseScene;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the game as the host would: starts BaseGame with a store registered as the billing
 * service, steps the engine's frames on the main looper's clock (letting background loading
 * finish first), and sends touches and keys. Used by the start command and the tests.
 */
public class GameDriver {

	public static final long FRAME_MILLIS = 1000 / Defaults.BASE_GAME_FPS;
	private static final EnumMap<Defaults.GameScenes, Defaults.GameScenes> PREVIOUS_SCENES = new EnumMap<Defaults.GameScenes, Defaults.GameScenes>(Defaults.GameScenes.class);

	static {
		for (Defaults.GameScenes scene : Defaults.GameScenes.values()) PREVIOUS_SCENES.put(scene, scene.previousScene());
	}

	public final ActivityController<BaseGame> controller;
	public final BaseGame game;

	/**
	 * Background work the game hands to AsyncTask waits here and runs, on a thread of its own,
	 * between two frames, so it never overlaps the main thread's work.
	 */
	private static final java.util.concurrent.LinkedBlockingQueue<Runnable> BACKGROUND_WORK = new java.util.concurrent.LinkedBlockingQueue<Runnable>();

	private GameDriver(IBinder market) {
		resetStatics();
		// The same dice each run: a new player joins the first control group.
		ResourceManager.DICE.setSeed(0);
		BACKGROUND_WORK.clear();
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable work) {
				BACKGROUND_WORK.add(work);
			}
		});
		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE_NAME),
				new ComponentName(Consts.MARKET_PACKAGE_NAME, "MarketBillingService"), market);
		controller = Robolectric.buildActivity(BaseGame.class).setup();
		game = controller.get();
	}

	/** Starts the game with the store stand-in that answers unpaid. */
	public static GameDriver start() {
		return new GameDriver(new UnpaidMarket());
	}

	/** Starts the game with the given store. */
	public static GameDriver start(IBinder market) {
		return new GameDriver(market);
	}

	/** Starts a player who answered the form already and waits for the main menu. */
	public static GameDriver startAtMenu() {
		return startAtMenu(new UnpaidMarket());
	}

	/** Starts a player who answered the form already, with the given store, at the main menu. */
	public static GameDriver startAtMenu(IBinder market) {
		preferences().edit().putBoolean("alreadyAnsweredForm", true).commit();
		GameDriver driver = start(market);
		driver.run(8);
		return driver;
	}

	/** Starts at the main menu and goes through Play and the first pack to level selection. */
	public static GameDriver startAtLevelSelection() {
		GameDriver driver = startAtMenu();
		driver.tapOn("buttonplay").run(1);
		driver.tapOn("pack_all").run(1);
		return driver;
	}

	/** The game's own preferences, as BaseGame opens them. */
	public static android.content.SharedPreferences preferences() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("fireworksPreferences", android.content.Context.MODE_PRIVATE);
	}

	/** Changes scene on the update thread, as the game does, and lets it settle. */
	public GameDriver go(final Defaults.GameScenes scene) {
		game.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				GameSceneManager.getInstance().changeScene(scene);
			}
		});
		return run(1);
	}

	/**
	 * Puts a level of the given layout (5 x 7) in place of the first pack's first level and plays
	 * it.
	 */
	public com.lorrolix.fireworks.grid.Level playLevel(String encodedLevel, int touches) {
		return playLevel(0, 0, encodedLevel, touches);
	}

	/** Puts a level of the given layout (5 x 7) in place of the pack's level and plays it. */
	public com.lorrolix.fireworks.grid.Level playLevel(int packIndex, int levelIndex, String encodedLevel, int touches) {
		GameManager gm = GameManager.getInstance();
		com.lorrolix.fireworks.grid.LevelPack pack = ResourceManager.getInstance().getLevelPacks().get(packIndex);
		com.lorrolix.fireworks.grid.Level level = new com.lorrolix.fireworks.grid.Level("test" + encodedLevel.hashCode(), 5, 7, touches,
				GameSceneManager.getInstance().getGameplayScene(), encodedLevel, new String[0]);
		pack.getLevels().set(levelIndex, level);
		level.unlock();
		gm.setCurrentLevelPack(pack);
		gm.setCurrentLevel(level);
		go(Defaults.GameScenes.SCENE_PLAY);
		return level;
	}

	public com.lorrolix.fireworks.grid.Grid grid() {
		return GameSceneManager.getInstance().getGameplayScene().getGrid();
	}

	/** Touches the element on the cell. */
	public GameDriver tapCell(int column, int row) {
		RectangularShape element = grid().getElementAt(column, row);
		if (element == null) throw new AssertionError("nothing on cell " + column + "," + row);
		float[] centre = centreOnCamera(element);
		return tap(centre[0], centre[1]);
	}

	/** The game keeps its state in statics; each start begins from a fresh install's. */
	private static void resetStatics() {
		try {
			set(GameManager.class, "instance", null);
			set(GameSceneManager.class, "instance", null);
			ResourceManager.instance = null;
			for (Defaults.GameScenes scene : Defaults.GameScenes.values()) scene.setPreviousScene(PREVIOUS_SCENES.get(scene));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Defaults.SHOW_ADS = true;
		PauseLayer.paused = false;
		PauseLayer.animating = false;
		YouLoseScene.numberOfLosses = 0;
	}

	private static void set(Class<?> type, String field, Object value) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Scenes that keep the camera in a static get this game's camera. */
	private void pointStaticCameras() {
		Camera camera = game.getEngine().getCamera();
		for (String name : new String[] { "com.lorrolix.fireworks.scenes.FormHelpScene", "com.lorrolix.fireworks.scenes.CreditsScene" }) {
			try {
				set(Class.forName(name), "mCamera", camera);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the game run for the given seconds of engine time. */
	public GameDriver run(double seconds) {
		long frames = Math.max(1, Math.round(seconds * 1000 / FRAME_MILLIS));
		for (long i = 0; i < frames; i++) frame();
		return this;
	}

	/** One frame: background loading first, then the main looper's clock moves a frame on. */
	public void frame() {
		awaitBackgroundWork();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
		awaitBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
		pointStaticCameras();
	}

	private static void awaitBackgroundWork() {
		Runnable work;
		while ((work = BACKGROUND_WORK.poll()) != null) {
			Thread worker = new Thread(work, "background work");
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** A tap at camera coordinates (0..480, 0..800). */
	public GameDriver tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
		return this;
	}

	/** A drag between camera coordinates, moving a little each frame. */
	public GameDriver drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
		return this;
	}

	/** A flick so quick that its touches all reach the game within one frame. */
	public GameDriver flick(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
		return this;
	}

	private void touch(int action, float x, float y) {
		View view = game.getRenderSurfaceView();
		Camera camera = game.getEngine().getCamera();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / camera.getWidth(), y * view.getHeight() / camera.getHeight(), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The Back key goes, as on a device, to the window in front: a shown dialog, else the game. */
	public GameDriver back() {
		Dialog dialog = dialog();
		Window.Callback front = dialog != null ? dialog : game;
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
		return this;
	}

	/** The last Android dialog shown that is still shown, or null. */
	public Dialog dialog() {
		Dialog front = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) front = dialog;
		}
		return front;
	}

	/** The page that the dialog's web view loaded, or the dialog itself. */
	public static String pageOf(Dialog dialog) {
		WebView web = (WebView) dialog.findViewById(R.id.webview);
		return web != null ? shadowOf(web).getLastLoadedUrl() : dialog.toString();
	}

	/** The player closes the game; its dialogs close and its engine stops. */
	public void quit() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
		controller.pause().stop().destroy();
	}

	/** The player leaves the app. */
	public GameDriver leave() {
		controller.pause().stop();
		return this;
	}

	/** The player comes back to the app. */
	public GameDriver comeBack() {
		controller.restart().resume();
		frame();
		return this;
	}

	public Scene scene() {
		return GameSceneManager.getInstance().getCurrentScene();
	}

	/** The scene that takes touches now: the innermost child scene. */
	public Scene topScene() {
		Scene scene = scene();
		while (scene.getChildScene() != null) scene = scene.getChildScene();
		return scene;
	}

	/**
	 * Every visible entity of the scene, its child scenes and the camera's HUD, as screen lines,
	 * and a shown dialog's page.
	 */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Scene scene = scene();
		Camera camera = game.getEngine().getCamera();
		sb.append("scene ").append(GameSceneManager.getInstance().getGameScene()).append(" (").append(scene.getClass().getSimpleName())
				.append(") camera centre ").append(fmt(camera.getCenterX())).append(',').append(fmt(camera.getCenterY())).append('\n');
		for (Scene s = scene; s != null; s = s.getChildScene()) {
			if (s != scene) sb.append("child scene ").append(name(s)).append('\n');
			if (s.getBackground() instanceof ParallaxBackground) {
				for (ParallaxBackground.ParallaxEntity e : ((ParallaxBackground) s.getBackground()).getParallaxEntities()) {
					describe(e.getShape(), s, 1, sb.append("  background "));
				}
			}
			for (int i = 0; i < s.getChildCount(); i++) describe(s.getChild(i), s, 1, sb);
		}
		HUD hud = camera.getHUD();
		if (hud != null && hud.getChildCount() > 0) {
			sb.append("HUD ").append(hud.getClass().getSimpleName()).append('\n');
			for (int i = 0; i < hud.getChildCount(); i++) describe(hud.getChild(i), hud, 1, sb);
		}
		Dialog dialog = dialog();
		if (dialog != null) sb.append("dialog: ").append(pageOf(dialog)).append('\n');
		return sb.toString();
	}

	private static void describe(IEntity entity, Scene scene, int depth, StringBuilder sb) {
		if (!entity.isVisible()) return;
		for (int i = 0; i < depth; i++) sb.append("  ");
		sb.append(label(entity));
		if (entity instanceof RectangularShape) {
			RectangularShape shape = (RectangularShape) entity;
			float[] at = entity.getParent() == null ? new float[] { entity.getX(), entity.getY() }
					: entity.getParent().convertLocalToSceneCoordinates(entity.getX(), entity.getY());
			sb.append(" at ").append(fmt(at[0])).append(',').append(fmt(at[1])).append(" size ")
					.append(fmt(shape.getWidthScaled())).append('x').append(fmt(shape.getHeightScaled()));
			if (scene.getTouchAreas().contains(shape)) sb.append(" [touch]");
		}
		if (entity.getRotation() != 0) sb.append(" rotation ").append(fmt(entity.getRotation() % 360));
		if (entity instanceof TiledSprite) sb.append(" tile ").append(((TiledSprite) entity).getCurrentTileIndex());
		if (entity.getAlpha() < 1) sb.append(" alpha ").append(fmt(entity.getAlpha()));
		sb.append('\n');
		for (int i = 0; i < entity.getChildCount(); i++) describe(entity.getChild(i), scene, depth + 1, sb);
	}

	private static String label(IEntity entity) {
		if (entity instanceof Text) return "text \"" + ((Text) entity).getText().replace("\n", "\\n") + "\"";
		if (entity instanceof Sprite) return name(entity) + " " + ((Sprite) entity).getTextureRegion().getAssetPath();
		if (entity instanceof RectangularShape) return "rect";
		return "group";
	}

	/** The class name, or for an anonymous class the one it extends. */
	private static String name(Object o) {
		Class<?> type = o.getClass();
		while (type.isAnonymousClass()) type = type.getSuperclass();
		return type.getSimpleName();
	}

	private static String fmt(float value) {
		return value == Math.round(value) ? Integer.toString(Math.round(value)) : String.format(java.util.Locale.ROOT, "%.1f", value);
	}

	/** The visible entities whose label contains the text, searched in the scene, its child scenes and the HUD. */
	public List<RectangularShape> find(String text) {
		List<RectangularShape> found = new ArrayList<RectangularShape>();
		for (Scene s = scene(); s != null; s = s.getChildScene()) collect(s, text, found);
		if (game.getEngine().getCamera().getHUD() != null) collect(game.getEngine().getCamera().getHUD(), text, found);
		return found;
	}

	private static void collect(IEntity entity, String text, List<RectangularShape> found) {
		for (int i = 0; i < entity.getChildCount(); i++) {
			IEntity child = entity.getChild(i);
			if (!child.isVisible()) continue;
			if (child instanceof RectangularShape && label(child).contains(text)) found.add((RectangularShape) child);
			collect(child, text, found);
		}
	}

	/** Taps the middle of the first visible entity whose label contains the text. */
	public GameDriver tapOn(String text) {
		List<RectangularShape> found = find(text);
		if (found.isEmpty()) throw new AssertionError("Nothing shows \"" + text + "\" on\n" + screen());
		float[] centre = centreOnCamera(found.get(0));
		return tap(centre[0], centre[1]);
	}

	/** The shape's centre in camera coordinates. */
	public float[] centreOnCamera(RectangularShape shape) {
		float[] p = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
		Camera camera = game.getEngine().getCamera();
		boolean onHud = false;
		for (IEntity e = shape; e != null; e = e.getParent()) onHud |= e instanceof HUD || e instanceof org.anddev.andengine.entity.scene.CameraScene;
		return onHud ? p : new float[] { p[0] - camera.getMinX(), p[1] - camera.getMinY() };
	}
}
