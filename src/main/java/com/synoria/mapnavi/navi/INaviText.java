/*
 * Sets and reads a flag for whether inner voice is used.
 */
package com.synoria.mapnavi.navi;

public interface INaviText {
	void setUseInnerVoice(boolean yes);
	
	boolean getIsUseInnerVoice();

}
