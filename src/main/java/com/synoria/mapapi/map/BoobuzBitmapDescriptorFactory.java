/*
 * Static helpers that decode an image from an asset, an app-private file, a filesystem path, a
 * resource or a rendered View. Each one wraps the result through fromBitmap and then recycles the
 * decoded bitmap. This is possible because the descriptor keeps its own redrawn copy. When the
 * application is unset, the input is null or empty, or decoding fails, most helpers return null
 * rather than throwing.
 */
package com.synoria.mapapi.map;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.synoria.utils.SynoriaApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BoobuzBitmapDescriptorFactory {
	
	/**
	 * Needs the application from SynoriaApplication for its AssetManager. Exceptions are printed
	 * and turned into null.
	 */
	public static BoobuzBitmapDescriptor fromAsset(String name) {
		Application app = SynoriaApplication.getApp();
		if (app == null) {
			return null;
		}
		try {
			Bitmap bitmap = getBitmapFromAsset(name,app);
			BoobuzBitmapDescriptor des = fromBitmap(bitmap);
			bitmap.recycle();
			return des;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * Opens the named asset through the AssetManager. Any exception, such as a missing asset,
	 * yields null.
	 */
	private static Bitmap getBitmapFromAsset(String assetName,Context context){
		InputStream is = null;
		try {
			is = context.getAssets().open(assetName);
			Bitmap bitmap = null;
			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static BoobuzBitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BoobuzBitmapDescriptor(bitmap);
	}

	/**
	 * The descriptor built here stores only the stream and has no bitmap.
	 */
	public static BoobuzBitmapDescriptor fromBitmap(InputStream bitmapstream) {
		if (bitmapstream == null) {
			return null;
		}
		return new BoobuzBitmapDescriptor(bitmapstream);
	}

	
	public static BoobuzBitmapDescriptor fromFile(String filename) {
		if (filename == null || filename.equals("")) {
			return null;
		}
		try {
			Context app = SynoriaApplication.getApp();
			if (app != null) {
				// openFileInput reads from the app's private files directory, so filename is a
				// bare name, not a path.
				FileInputStream fis = app.openFileInput(filename);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				if (bitmap != null) {
					BoobuzBitmapDescriptor bmp = fromBitmap(bitmap);
					bitmap.recycle();
					return bmp;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * decodeFile takes a filesystem path and returns null for a file it cannot decode.
	 */
	public static BoobuzBitmapDescriptor fromPath(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		BoobuzBitmapDescriptor bmp = fromBitmap(bitmap);
		bitmap.recycle();
		return bmp;
	}

	public static BoobuzBitmapDescriptor fromResource(int resourceId) {
		Context app = SynoriaApplication.getApp();
		if (app != null) {
			Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(),
					resourceId);
			if (bitmap == null) {
				return null;
			}
			BoobuzBitmapDescriptor bmp = fromBitmap(bitmap);
			bitmap.recycle();
			return bmp;
		}
		return null;
	}
	
	/**
	 * UNSPECIFIED specs let the view take its preferred size. It is then laid out at the origin
	 * and rendered into its drawing cache. The cache bitmap is recycled and destroyed only after
	 * fromBitmap has copied it.
	 */
	public static BoobuzBitmapDescriptor fromView(View view) {
		if (view == null) {
			return null;
		}
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		BoobuzBitmapDescriptor bmp = fromBitmap(bitmap);
		if (bitmap != null) {
			bitmap.recycle();
		}
		view.destroyDrawingCache();
		return bmp;
	}

}
