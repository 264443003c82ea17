/*
 * Queues a map redraw by posting BoobuzMap.updateMap through BoobuzMap.postMapRunnable instead of
 * calling it directly, and removes the map's flags with or without that redraw.
 */
package com.synoria.utils;

import com.synoria.CTopWnd;
import com.synoria.mapapi.map.BoobuzMap;

public class MapLogic
{

	public static void refreshMap()
	{
		BoobuzMap.postMapRunnable(new Runnable(){
			@Override
			public void run()
			{
				BoobuzMap.updateMap();
			}
		});
	}

	public static void removeAllFlags()
	{
		removeAllFlagsNoRefresh();
		refreshMap();
	}

	public static void removeAllFlagsNoRefresh()
	{
		CTopWnd.RemoveAllFlags();
	}

}
