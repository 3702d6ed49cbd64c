package com.lorrolix.fireworks.scenes;

/**
 * The black fade over a level that has just been set up. It starts fading when made, since it is
 * set as child scene without onEnter.
 */
public class FadeGameplayTransitionScene extends FadeOutTransitionScene {

	public FadeGameplayTransitionScene() {
		super();
		onEnter();
	}
}
