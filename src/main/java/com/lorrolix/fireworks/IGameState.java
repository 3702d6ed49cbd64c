package com.lorrolix.fireworks;

/**
 * A scene the GameSceneManager can switch to: resources first, then enter, and exit when left.
 */
public interface IGameState {
	public void onLoadResources();
	public void onEnter();
	public void onExit();
}
