/*
 * Navigation lifecycle contract: start reports success as a boolean; resume, pause, stop and
 * destroy follow.
 */
package com.synoria.mapnavi.navi;

public interface INavi {
	boolean startNavi(int lastNavType);
	
	void	resumeNavi();
	
	void pauseNavi();
	
	void	stopNavi();
	
	void    destroy();
	

}
