/*
 * Holds a single lazily created manager that switches the engine between game states keyed by
 * scene enum, caching each state the first time it is created so later switches reuse it.
 * changeScene exits the current state, looks up or creates the next one, installs it as the
 * engine's scene, and start then recenters the camera and calls onLoadResources before onEnter.
 * setBaseGame must run before changeScene or start, since both reach the engine through the stored
 * BaseGame. presentModalScene layers a state over the current scene and enters it without exiting
 * the current one.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.IGameState;

import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.entity.scene.Scene;

public class GameSceneManager {
    private static GameSceneManager instance = null;
    protected GameSceneManager() { }
    public static GameSceneManager getInstance() {
        if(instance == null) {
            instance = new GameSceneManager();
        }
        return instance;
    }

    BaseGame mParent;
    IGameState mCurrentGameState;

    Defaults.GameScenes mGameScene;
    Defaults.GameScenes mPreviousGameScene;

    Map<Defaults.GameScenes, IGameState> mGameStates = new HashMap<Defaults.GameScenes, IGameState>();

    public void setBaseGame(BaseGame base) { mParent = base;}

    public BaseGame getBaseGame() { return mParent; }

    /**
     * Every state stored here is cast to Scene, so each IGameState that createScene returns must
     * also extend Scene.
     */
    public Scene getCurrentScene() { return (Scene)mCurrentGameState; }

    public void start() {
        SmoothCamera camera = (SmoothCamera) getBaseGame().getEngine().getCamera();
        camera.setCenterDirect(camera.getWidth() / 2, camera.getHeight() / 2);

        mCurrentGameState.onLoadResources();
        mCurrentGameState.onEnter();
    }

    public void changeScene(Defaults.GameScenes scene) {
        mPreviousGameScene = mGameScene;
        mGameScene = scene;

        // On the first change there is no current state, so onExit is skipped.
        if(mCurrentGameState != null) { mCurrentGameState.onExit(); }
        IGameState nextScene = mGameStates.get(scene);

        if(nextScene == null) {
            nextScene = scene.createScene();
            mGameStates.put(scene, nextScene);
        }

        mCurrentGameState = nextScene;
        // The engine gets the new scene before start, so onLoadResources and onEnter run with it
        // already showing.
        mParent.getEngine().setScene((Scene)mCurrentGameState);

        start();
    }

    /**
     * Any existing child, such as a pause layer, is dropped first; the flags keep the current
     * scene drawn while the child takes updates and touches modally.
     */
    public void presentModalScene(IGameState iGameState) {
        ((Scene)mCurrentGameState).clearChildScene();
        ((Scene)mCurrentGameState).setChildScene((Scene)iGameState, false, true, true);

        // Only onEnter runs here, not onLoadResources as in start.
        iGameState.onEnter();
    }

    public void resetScene() {

    }

    /**
     * Creates and caches the play state without making it current or entering it, so a later
     * changeScene to SCENE_PLAY reuses this same instance.
     */
    public GameplayScene getGameplayScene() {
        GameplayScene gameplayScene = (GameplayScene) mGameStates.get(Defaults.GameScenes.SCENE_PLAY);
        Defaults.GameScenes scene = Defaults.GameScenes.SCENE_PLAY;

        if(gameplayScene == null) {
            gameplayScene = (GameplayScene) scene.createScene();
            mGameStates.put(scene, gameplayScene);
        }

        return gameplayScene;
    }

    public Defaults.GameScenes getGameScene() { return mGameScene; }
    public Map<Defaults.GameScenes, IGameState> getGameStates() {
        return mGameStates;
    }
}
