/*
 * A Glide transformation that rotates each bitmap by a fixed angle. Equality and hash depend only
 * on the angle. The disk cache key is the fixed id bytes followed by the angle as four big-endian
 * bytes, so each angle gets its own cache entry.
 */
package com.ds.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
	private static byte[] idBytes;

	static {
		try {
			idBytes = "com.bumptech.glide.transformations.FillSpace".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private int rotationDegrees;

	public RotateTransformation(Context context, int rotationDegrees) {
		super();
		this.rotationDegrees = rotationDegrees;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(idBytes);
		messageDigest.update(ByteBuffer.allocate(4).putInt(rotationDegrees).array());
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Zero skips the allocation, and Glide gets the same bitmap back.
		if (rotationDegrees == 0) {
			return toTransform;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotationDegrees);
		// createBitmap enlarges the output to fit the rotated bounds, so 90 or 270 degrees swaps
		// width and height. outWidth and outHeight are not used.
		return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof RotateTransformation) {
			RotateTransformation that = (RotateTransformation) o;
			return rotationDegrees == that.rotationDegrees;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Util.hashCode(722809441, Util.hashCode(rotationDegrees));
	}
}
