/*
 * Wraps an image for the map. The Bitmap constructor redraws the source into a new ARGB_8888
 * bitmap, so the caller may recycle its own afterwards. createBundle packs width, height, the raw
 * pixel bytes and an MD5 hex digest of those bytes into a Bundle, which is cached until recycle.
 * The two getBitmapBytesInfo methods instead encode the bitmap as PNG into a timestamped temporary
 * file and pass it to CTopWnd to get ImageLoadData. The InputStream constructor only stores the
 * stream and leaves bitmap null, so createBundle throws for such a descriptor.
 */
package com.synoria.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;

import com.common.jnibean.ImageLoadData;
import com.synoria.CTopWnd;
import com.synoria.utils.SynoriaApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BoobuzBitmapDescriptor {
	
	Bitmap bitmap;
	private Bundle bundle;
	InputStream inputStream;
	
	/**
	 * Copies through drawBitmap, so the descriptor never holds the caller's Bitmap object. A null
	 * argument leaves the field null.
	 */
	BoobuzBitmapDescriptor(Bitmap bitmap) {
		if (bitmap != null) {
			this.bitmap = drawBitmap(bitmap, bitmap.getWidth(), bitmap
					.getHeight());
		}
	}
	BoobuzBitmapDescriptor(InputStream inputStream) {
		if (inputStream != null) {
			this.inputStream = inputStream;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * Paints the source at the origin onto a new ARGB_8888 bitmap with anti-aliasing and
	 * filtering. Given the source's own size, this is a same-size copy in four-byte pixels; for
	 * example, a 40x30 RGB_565 source becomes a 40x30 ARGB_8888 bitmap.
	 */
	private Bitmap drawBitmap(Bitmap bitmap,int bmpWidth,int bmpHeight){
		Bitmap svg = Bitmap.createBitmap(bmpWidth, bmpHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(svg);
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
		return svg;
	}
	
	byte[] getBitmapBytes() {
		// Sized at four bytes per pixel to match the ARGB_8888 copy; for example, 40x30 gives 4800
		// bytes.
		ByteBuffer buf = ByteBuffer.allocate(bitmap.getWidth()
				* bitmap.getHeight() * 4);
		bitmap.copyPixelsToBuffer(buf);
		return buf.array();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	/**
	 * Writes the PNG to the external storage root, reads the file back into memory, deletes it and
	 * passes the bytes to LoadImageBufferAndConvertToRGBA. Any exception yields null.
	 */
	ImageLoadData getBitmapBytesInfo2() {
		try {
			File f = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
			FileOutputStream fOut = new FileOutputStream(f);
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			if (ok) {
				fOut.flush();
			}
			fOut.close();
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int num;
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			while ((num = fis.read(b)) != -1) {
				baos.write(b, 0,num);
			}
			fis.close();
			baos.close();
			byte[] bytes = baos.toByteArray();
			f.delete();
			try {
				baos2.flush();
				baos2.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return CTopWnd.LoadImageBufferAndConvertToRGBA(bytes, -2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  null;
	}
	
	 
	/**
	 * Lets CTopWnd load the PNG by path from the SDK data directory. The finally block deletes the
	 * file whether the load succeeded or threw. Null is returned on an exception or when the file
	 * was not created.
	 */
	ImageLoadData getBitmapBytesInfo() {
		  File f = null;
		  try {
			  f = new File(SynoriaApplication.getSdkDatapath(), System.currentTimeMillis() + ".png");
			  FileOutputStream fOut = new FileOutputStream(f);
			  boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			  if (ok) {
				  fOut.flush();
			  }
			  fOut.close();
			  if (f.exists()) {
				  return CTopWnd.LoadImageAndConvertToRGBA(f.getPath());
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  } finally {
			  if (f != null) {
				  f.delete();
			  }
		  }
		  return  null;
		 }
	 

	/**
	 * Built on first call and cached, so later calls return the same Bundle until recycle clears
	 * it.
	 */
	Bundle createBundle() {
		if (this.bitmap == null) {
			throw new IllegalStateException(
					"the bitmap has been recycled! you can not use it again");
		}
		if (this.bundle == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("image_width", this.bitmap.getWidth());
			bundle.putInt("image_height", this.bitmap.getHeight());
			byte[] bytes = getBitmapBytes();
			bundle.putByteArray("image_data", bytes);
			
			MessageDigest mdInst = null;
			try {
				mdInst = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			mdInst.update(bytes, 0, bytes.length);
			byte[] md = mdInst.digest();
			StringBuilder strBuf = new StringBuilder("");
			// Each digest byte becomes two lowercase hex digits. Adding 0x100 forces three digits
			// and substring drops the leading 1; for example, 0x0a gives 0x10a, then "10a", then
			// "0a". A 16-byte MD5 gives 32 characters.
			for (int i = 0; i < md.length; i++) {
				strBuf.append(Integer.toString((md[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			bundle.putString("image_hashcode", strBuf.toString());
			this.bundle = bundle;
		}
		return this.bundle;
	}
	
	/**
	 * Recycles only a live bitmap and drops the cached Bundle along with it.
	 */
	public void recycle() {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bundle = null;
		}
	}
	
}
