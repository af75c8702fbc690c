package com.ds.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Created when the class loads, so the constructor runs only once.
	 */
	private static ImageLoader instance = new ImageLoader();

	/**
	 * Picks a power-of-two sample size, capped at 256, until both sides fit within twice the
	 * larger requested side. Example: 4000x3000 with 1920x1080 gives a limit of 3840, so 4000
	 * forces 2, and 2000x1500 then fits.
	 */
	public static int calculateInSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
		int sampleSize = 1; // Default sample size

		final int maxDimension = Math.max(reqWidth, reqHeight) * 2;

		// If the image's dimensions exceed twice the larger required dimension,
		// increase the sample size to reduce the image size.
		while ((rawWidth / sampleSize > maxDimension || rawHeight / sampleSize > maxDimension) && sampleSize < 256) {
			sampleSize *= 2; // Increase sample size by a factor of 2
		}

		return sampleSize;
	}


	/**
	 * A single thread, so load tasks decode one at a time in the order they were submitted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	// Cache used to store decoded Bitmap images.
	private final LruCache<String, Bitmap> bitmapCache;

	private ImageLoader() {
		long maxSize = Runtime.getRuntime().maxMemory();
		LauncherUtils.logInfo("ImgLoader", "maxMemory Size = " + maxSize / 1024 / 1024 + "Mb");
		// Initialize the cache with a max size of half the app's max memory.
		bitmapCache = new LruCache<String, Bitmap>((int) maxSize / 2) {

			// Override sizeOf() to specify how the size of each cached Bitmap is calculated in bytes.
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are sized in bytes, the same unit as the maxMemory-based limit above.
				return value.getByteCount(); // Return the byte size of the Bitmap.
			}
		};
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	public Bitmap getBitmapFromCache(String mPath) {

		if (mPath != null) {

			return bitmapCache.get(mPath);
		}
		return null;
	}

	public void displayImage(ImageView imageView, String filePath, int srcWidth, int srcHeight) {
		if (TextUtils.isEmpty(filePath)) return;
		// Check if the bitmap is already cached
		Bitmap cachedBitmap = getBitmapFromCache(filePath);
		// A cached bitmap may have been recycled elsewhere. Only a live one is shown; otherwise
		// the file is decoded again.
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			imageView.setImageBitmap(cachedBitmap);
		} else {
			// If no cached image, load asynchronously and decode
			new LoadTask(null).executeOnExecutor(executor, imageView, filePath);
		}
	}

	public void displayRegion(ImageView imageView, String path, LoadCallback callback, Rect srcRect, Rect visibleRect) {
		if (!TextUtils.isEmpty(path)) {
			new LoadTask(callback).executeOnExecutor(executor, imageView, path, srcRect, visibleRect);
		}
	}

	public void putBitmapToCache(String mPath, Bitmap bitmap) {
		bitmapCache.put(mPath, bitmap);
		LauncherUtils.logInfo("ImgLoader", "已缓存cache大小:" + (bitmapCache.size() / 1024 / 1024) + "Mb");
	}

	public interface LoadCallback {
		void onLoaded();
	}

	class LoadTask extends AsyncTask<Object, Integer, Bitmap> {

		public LoadTask(LoadCallback callback) {
			this.callback = callback;
		}

		LoadCallback callback;
		private String path;
		private ImageView imageView;

		/**
		 * Scales both rects in place, so the caller's objects change. The factor fits region into
		 * the decoder size, then visibleRect is shifted so region's centre lands on the image
		 * centre. Example: region 960x540 on a 3840x2160 image gives scale 4.
		 */
		private Rect scaleRegion(Rect region, Rect visibleRect, int decoderWidth, int decoderHeight) {
			float mScaleX = decoderWidth / (float) region.width();
			float mScaleY = decoderHeight / (float) region.height();
			float mScale = Math.min(mScaleX, mScaleY);
			visibleRect.left *= mScale;
			visibleRect.top *= mScale;
			visibleRect.right *= mScale;
			visibleRect.bottom *= mScale;
			region.left *= mScale;
			region.top *= mScale;
			region.right *= mScale;
			region.bottom *= mScale;
			int centerX = decoderWidth / 2;
			int centerY = decoderHeight / 2;
			int offsetX = centerX - region.centerX();
			int offsetY = centerY - region.centerY();
			visibleRect.offset(offsetX, offsetY);
			return visibleRect;
		}

		/**
		 * Two passes. The first reads only the bounds to choose inSampleSize, and the second
		 * decodes pixels. Both options fields are overwritten, so earlier values do not carry
		 * over.
		 */
		private Bitmap decodeWithSampleSize(BitmapFactory.Options options) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, PlayerConfig.screenWidth, PlayerConfig.screenHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			// Attempt to cast the first parameter to an ImageView and second to a String (file path).
			try {
				imageView = (ImageView) params[0];
				path = (String) params[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cachePath = path;

			Rect sourceRect = null;
			Rect visibleRect = null;
			if (params.length > 2) {
				sourceRect = (Rect) params[2];
				visibleRect = (Rect) params[3];
			}
			// If path is not null and the file exists, proceed with decoding.
			if (path != null && new File(path).exists()) {
				// If source and visible rectangle are provided, modify the cachePath.
				if (sourceRect != null && visibleRect != null) {
					// Both rects are part of the key, so each region of a file is cached apart
					// from the whole image.
					cachePath = path + sourceRect.toString() + visibleRect.toString();
				}

				// Try to get the bitmap from the cache.
				Bitmap bitmap = getBitmapFromCache(cachePath);
				// If the bitmap is not cached, decode it from the file.
				if (bitmap == null || bitmap.isRecycled()) {
					LauncherUtils.logInfo("ImgLoader", "no bitmap in cache,decode from local:" + cachePath);

					// Prepare BitmapFactory options for decoding.
					BitmapFactory.Options mOptions = new BitmapFactory.Options();
					if (sourceRect != null && visibleRect != null) {
						BitmapRegionDecoder mDecoder = null;
						try {
							// Decode only a region of the image if source and visible rect are provided.
							mDecoder = BitmapRegionDecoder.newInstance(path, false);
							// This must run before the sample size and decodeRegion, because it
							// converts visibleRect into the decoder's pixel space.
							visibleRect = scaleRegion(sourceRect, visibleRect, mDecoder.getWidth(), mDecoder.getHeight());
							mOptions.inSampleSize = calculateInSampleSize(visibleRect.width(), visibleRect.height(), PlayerConfig.screenWidth, PlayerConfig.screenHeight);
							bitmap = mDecoder.decodeRegion(visibleRect, mOptions);
							mDecoder.recycle();
						} catch (Exception e) {
							// Any region failure falls back to decoding the whole file under the
							// same region key.
							Logger.log("ImgLoader", "BitmapRegionDecoder Exception，use normal decode:" + e);
							if (mDecoder != null) {
								mDecoder.recycle();
							}
							bitmap = decodeWithSampleSize(mOptions);
						}
					} else {
						bitmap = decodeWithSampleSize(mOptions);
					}

					if (bitmap != null) {
						putBitmapToCache(cachePath, bitmap);
					}
				}

				return bitmap;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Check if the result is valid and not recycled
			if (result != null && !result.isRecycled()) {
				if (imageView != null) {
					imageView.setImageBitmap(result);
				}

				if (callback != null) {
					callback.onLoaded();
				}
			} else {
				// If the result is invalid, delete the file if it exists
				if (imageView != null) {
					// The size is read before the delete so the log can show it. A failed load
					// deletes the file only when an ImageView was given.
					File file = new File(path);
					long size = file.length();
					if (file.exists()) {
						file.delete();
					}
					Logger.log("ImgLoader", "图片加载失败,size=" + size + ",已删除:" + path);
				}
			}

			// Clean up references to avoid memory leaks
			imageView = null;
			path = null;
		}
	}
}
