// Stand-in for the AndEngine (GLES1) engine: alpha from 1 to 0.
package org.anddev.andengine.entity.modifier;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration) { this(pDuration, null); }

	public FadeOutModifier(final float pDuration, final IEntityModifierListener pListener) { super(pDuration, 1, 0, pListener); }
}
