/*
 * Process-wide singleton implementing INavi whose navigation methods do nothing, with startNavi
 * always returning false; its only state is an inner-voice flag that defaults to true.
 */
package com.synoria.mapnavi.navi;

public class MapNavi implements INavi {
	
	private INaviText iNaviText;

	private static MapNavi singletonAMapNavi;
	
	private boolean isUseInnerVoice = true;
	
	
	
   /**
	* @功能 构造函数
	*/
	private MapNavi() {
	
	}
	
	public void setUseInnerVoice(boolean yes){
		isUseInnerVoice = yes;
	}
	
	public boolean getIsUseInnerVoice(){
		return isUseInnerVoice;
	}
	
	   /**
	   * @功能 获取单例导航对象
	   */
	public synchronized static MapNavi getInstance() {
		// Synchronized lazy creation, so concurrent first calls cannot build two instances.
		if (singletonAMapNavi==null)
			singletonAMapNavi = new MapNavi();
		return singletonAMapNavi;
	}
    @Override
    public boolean startNavi(int lastNavType){
    	return false;

    }
	@Override
	public void resumeNavi() {

	}
	@Override
	public void pauseNavi() {
	}

	@Override
	public void stopNavi() {

	}

	@Override
	public synchronized void destroy() {
		// The next getInstance call builds a fresh instance with the flag back at true, while held
		// references keep the old one.
		singletonAMapNavi = null;
	}



}
