/*
 * Queues a map redraw by posting BoobuzMap.updateMap through BoobuzMap.postMapRunnable instead of
 * calling it directly.
 */
package com.synoria.utils;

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

}
