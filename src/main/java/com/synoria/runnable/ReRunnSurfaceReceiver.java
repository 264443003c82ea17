/*
 * Relays a broadcast with action "re_runn_surface" to a listener's onReRefresh. A null intent,
 * another action or a null listener makes onReceive do nothing.
 */
package com.synoria.runnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synoria.utils.Constant;

public class ReRunnSurfaceReceiver extends BroadcastReceiver {
	private ReRunnSurfaceListener listener;
	
	public ReRunnSurfaceReceiver(ReRunnSurfaceListener listener) {
		this.listener = listener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && Constant.ACTION_RE_RUNN_SURFACE.equals(intent.getAction())) {
			if (listener != null) {
				listener.onReRefresh();
			}
		}
	}
	
	public interface ReRunnSurfaceListener{
		void onReRefresh();
	}

}
