/*
 * Shows the device's external-storage images in a grid and hands the picked one back to the
 * caller, either as a plain path or, when zooming is wanted, as a square bitmap from the system
 * crop activity saved to a file. onCreate queries MediaStore on a background thread, then a
 * single-thread executor decodes up to maxCacheSize thumbnails into bitmapCache and cacheKeys.
 * When decoding ends, a handler message makes the adapter redraw from that cache. A tap either
 * finishes with a "path" extra or starts the crop with request code 2001, whose result
 * onActivityResult writes to disk; onDestroy recycles the cached bitmaps.
 */
package com.gy.jaltenia.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.ui.model.ImageInfo;
import com.jaltenia.library.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageChooseActivity extends BaseActivity {

	/**
	 * Order matters: queryImages reads these columns by index, 0 to 4, as name, id, path, size and
	 * description.
	 */
	private static final String[] projection = {
			MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.Media.DESCRIPTION };// 查询字段
	/**
	 * The activity itself, kept as a field so the anonymous classes below can pass it where a
	 * Context is needed.
	 */
	Context context = this;
	GridView gridView = null;
	/**
	 * Stays null until the background query finds at least one image; getCount and the click
	 * listener both treat null as an empty grid.
	 */
	List<ImageInfo> images = null;
	/**
	 * Keyed by the MediaStore image id. cacheKeys keeps the order of insertion so that putCache
	 * can evict the oldest entry first.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<>();// bitmap
																	// 缓存
	private ArrayList<String> cacheKeys = new ArrayList<>();// bitmap
															// 缓存 列表
	ContentResolver contentResolver = null;
	/**
	 * loadThumbnails stops once the map holds this many bitmaps, so with 100 images only the first
	 * 40 in list order get a thumbnail and the rest are drawn white.
	 */
	private final int maxCacheSize = 40;// 缓存的数量
	boolean needZoom = true;
	int gridNum = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choose);

		// Both extras have defaults: a caller that passes neither gets the crop flow and a
		// two-column grid.
		needZoom = getIntent().getBooleanExtra("isNeedZoom", true);
		gridNum = getIntent().getIntExtra("gridNum", 2);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		contentResolver = context.getContentResolver();
		gridView = (GridView) findViewById(R.id.image_chooser_container);
		gridView.setNumColumns(gridNum);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		// The query runs off the UI thread. Thumbnail decoding is handed on to the executor so
		// this thread can return as soon as the list is set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ImageInfo> tempImages = queryImages(context);
				// An empty or null result leaves images null, so the grid stays empty.
				if (tempImages != null && tempImages.size() > 0) {
					images = tempImages;
					getExecutor().submit(new Runnable() {
						@Override
						public void run() {
							loadThumbnails();
						}
					});

					// Invalidates the grid so it reads getCount again for the new list; cells stay
					// white until the thumbnail message arrives.
					adapter.notifyDataSetInvalidated();
				}
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor while the activity's fields are set up, so it handles
	 * messages on that thread's looper. 65537 is the same value as the 0x00010001 that
	 * loadThumbnails sends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65537:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	private ExecutorService executor = null;

	/**
	 * Lazily creates one pool with a single thread, so submitted thumbnail jobs run one at a time,
	 * in the order they were submitted.
	 */
	final ExecutorService getExecutor() {

		if (executor == null) {
			synchronized (ExecutorService.class) {
				if (executor == null)
					executor = Executors.newFixedThreadPool(1);
			}
		}
		return executor;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A position with no image behind it finishes without calling setResult, so the caller
			// receives RESULT_CANCELED.
			if (images != null && position < images.size()) {
				// This is the DATA column value from queryImages, a filesystem path rather than a
				// content Uri.
				String uri = images.get(position).path;
				if (!needZoom) {
					Intent intent = new Intent();
					intent.putExtra("path", uri);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Uri contentUri = Uri.parse(uri);
					Uri outputUri = null;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
							|| !DocumentsContract.isDocumentUri(context, contentUri)) {
						String path = contentUri.getPath();
						outputUri = Uri.fromFile(new File(path));
					}
					else {
						// Expects a document id split by a colon, such as "image:42". The part
						// after the colon is looked up as the MediaStore _ID to find the file's
						// _data path.
						String id_uri = DocumentsContract.getDocumentId(contentUri);
						// 判断是否存在document sql语句中查找数据
						String[] splitArr = id_uri.split(":");
						String image_id = splitArr[1];
						String column = "_data";
						String sel = MediaStore.Images.Media._ID + "=?";
						String[] selArg = new String[]{image_id};

						String path = null;
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { column }, sel, selArg, null);
						int column_index = cursor.getColumnIndex(column);
						// If several rows match, the last row's path is the one kept.
						while (cursor.moveToNext()) {
							path = cursor.getString(column_index);
						}
						cursor.close();
						outputUri = Uri.fromFile(new File(path));
					}
					if (outputUri != null)
					    startCrop(outputUri);
				}
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result is ignored and the activity stays open.
		if (resultCode == RESULT_OK) {
			// Request 3001 replaces the whole list with the "image_list" extra and decodes
			// thumbnails synchronously, here on the UI thread.
			if (requestCode == 3001) {
				String name = data.getStringExtra("file_name");
				if (!TextUtils.isEmpty(name)) {
				}
				ArrayList<ImageInfo> infos = data
						.getParcelableArrayListExtra("image_list");
				if (infos != null) {
					if (images == null) {
						images = new ArrayList<>();
					} else {
						images.clear();
					}
					ArrayList<ImageInfo> tempImages = data
							.getParcelableArrayListExtra("image_list");
					images.addAll(tempImages);
					loadThumbnails();
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == 2001) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");

					// 保存在文件中
					String path = StorageDirs.getAppDirectory() + File.separator + "jaltenia_cut_" + new Date().getTime() + ".png";
					File file = new File(path);
					// If the file cannot be created, the caller gets RESULT_CANCELED and the
					// activity finishes.
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (Exception e) {
							Toast.makeText(context, "error", Toast.LENGTH_LONG)
									.show();
							e.printStackTrace();
							setResult(RESULT_CANCELED);
							finish();
							return;
						}
					}
					OutputStream outStream = null;
					try {
						outStream = new FileOutputStream(file);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "error", Toast.LENGTH_LONG)
								.show();
						setResult(RESULT_CANCELED);
						finish();
						return;
					}
					// Quality 100 JPEG. If compress returns false, the result is RESULT_CANCELED.
					if (photo.compress(Bitmap.CompressFormat.JPEG, 100,
							outStream)) {
						try {
							outStream.flush();
							outStream.close();
							photo.recycle();
						} catch (Exception e) {
							Toast.makeText(context, "error", Toast.LENGTH_LONG)
									.show();
							e.printStackTrace();
							// Finishing here skips setResult, so the caller sees RESULT_CANCELED.
							finish();
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("path", path);
						setResult(RESULT_OK, intent);
					} else {
						setResult(RESULT_CANCELED);
					}
				} else {
					setResult(RESULT_CANCELED);
				}
				// Every 2001 path that gets this far ends the activity with whatever result was
				// set above.
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmaps();
	}

	/**
	 * Called on the executor from onCreate or on the UI thread from onActivityResult. It walks
	 * images in order, skips any id whose decode fails, and posts the redraw message once the loop
	 * ends; with no images it returns without posting.
	 */
	final void loadThumbnails() {
		if (images == null || images.size() == 0)
			return;

		for (ImageInfo info : images) {
			// The check counts map entries, so a repeated id overwrites its entry without raising
			// the count, even though cacheKeys still grows.
			if (bitmapCache.size() >= maxCacheSize) {// 控制缓存图片的数量
				break;
			}
			try {
				Bitmap bitmap = loadThumbnail(info.id, contentResolver);
				if (bitmap != null) {
					synchronized (bitmapCache) {
						bitmapCache.put(info.id, bitmap);
					}
					synchronized (cacheKeys) {
						cacheKeys.add(info.id);
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		Message msg = handler.obtainMessage();
		msg.what = 0x00010001;
		handler.sendMessage(msg);
	}

	/**
	 * Evicts the oldest keys, recycling their bitmaps, only while the map holds more than
	 * maxCacheSize entries, and only then appends the new one. A map of 41 therefore drops to 40
	 * and then returns to 41.
	 */
	private void putCache(Bitmap bitmap, String k) {
		if (bitmapCache == null) {
			bitmapCache = new HashMap<>();
		}

		if (cacheKeys == null) {
			cacheKeys = new ArrayList<>();
		}

		if (bitmapCache.size() > maxCacheSize) {
			while (bitmapCache.size() > maxCacheSize) {
				String key = cacheKeys.get(0);
				Bitmap b = bitmapCache.get(key);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
				bitmapCache.remove(key);
				cacheKeys.remove(0);
			}
			System.gc();
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			cacheKeys.add(k);
			bitmapCache.put(k, bitmap);
		}
	}

	/**
	 * Returns null for an unknown key; the adapter then draws a white cell.
	 */
	private Bitmap getCachedBitmap(String key) {
		Bitmap bitmap = null;
		if (bitmapCache == null) {
			bitmap = null;
		} else {
			synchronized (bitmapCache) {
				try {
					bitmap = bitmapCache.get(key);
				} catch (Throwable t) {
					t.printStackTrace();
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Recycles every cached bitmap but leaves the entries in both collections.
	 */
	private void recycleBitmaps() {
		for (String str : cacheKeys) {
			try {
				Bitmap b = bitmapCache.get(str);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		System.gc();
	}

	/**
	 * Asks for a 1:1 crop scaled to 250x250 and returned inline. Its result comes back through
	 * onActivityResult under request code 2001.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2001);
	}

	class ImageViewHolder {
		ImageView imageView;
	}

	/**
	 * getItem returns null and getItemId returns the position, so callers must index images
	 * themselves, as the click listener does.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder = null;
			ImageView view = null;
			if (convertView == null) {
				holder = new ImageViewHolder();
				view = new ImageView(parent.getContext());
				// Each cell is 125 px wide and as tall as its content; reused views keep their
				// holder in the tag.
				view.setLayoutParams(new GridView.LayoutParams(125,
						GridView.LayoutParams.WRAP_CONTENT));
				convertView = view;
				holder.imageView = view;
				convertView.setTag(holder);
			} else {
				view = (ImageView) convertView;
				holder = (ImageViewHolder) convertView.getTag();
			}

			// Indexes images directly, which relies on getCount returning 0 while images is null.
			Bitmap bmp = getCachedBitmap(images.get(position).id);
			if (bmp != null) {
				holder.imageView.setImageDrawable(new BitmapDrawable(bmp));
			} else {
				holder.imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			if (images != null && images.size() != 0)
				return images.size();
			else {
				return 0;
			}
		}
	};

	/**
	 * The first getThumbnail call only fills opts bounds. With w, h and originalSize all 200, both
	 * ratios are 1 and maxNumOfPixels is 40000. outWidth is forced to 200, so if outHeight is 200
	 * the sample size works out to 1. Any exception, such as an id that does not parse as an int,
	 * yields null.
	 */
	private Bitmap loadThumbnail(String id, ContentResolver contentResolver) {
		Bitmap map = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
					Integer.parseInt(id), MediaStore.Images.Thumbnails.MINI_KIND, opts);
			int h = 200;
			int w = 200;
			opts.outWidth = h;
			opts.inJustDecodeBounds = false;
			int originalSize = 200;
			double ratioWidth = originalSize > w ? w * 1.0 / originalSize : 1;
			double ratioHeight = originalSize > h ? h * 1.0 / originalSize : 1;
			int maxNumOfPixels = (int) (w * ratioWidth * h * ratioHeight);

			int sampleSize = calculateInSampleSize(opts, Math.min(h, w),
					maxNumOfPixels);

			opts.inSampleSize = sampleSize;
			map = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
					Integer.parseInt(id), MediaStore.Images.Thumbnails.MINI_KIND, opts);
			// The byte count is only logged.
			int size = map.getByteCount();
			LogUtils.d("multiImageChoose", "bitmapSize= " + size);
		} catch (Throwable t) {
			t.printStackTrace();
			LogUtils.d("FilManager", "getImageBmpById crushed");
			map = null;
		}
		return map;
	}

	/**
	 * Rounds the raw size up: at 8 or below to the next power of two (3 becomes 4, 5 becomes 8),
	 * above 8 to the next multiple of 8 (9 becomes 16, 17 becomes 24). Sizes of 0 or 1 give 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * A value of -1 disables a limit. The pixel budget sets the lower bound and the shortest side
	 * sets the upper bound, and the lower bound wins when they cross. For example, 400x300 with a
	 * side of 200 and a budget of 40000 gives lower ceil(sqrt(3)) = 2 and upper min(2, 1) = 1, so
	 * the result is 2.
	 */
	private int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Rows come back sorted by DATE_ADDED ascending and each is inserted at index 0, so the list
	 * ends up newest first. A null cursor gives an empty list, never null.
	 */
	private List<ImageInfo> queryImages(Context context) {
		List<ImageInfo> images = null;
		Date currentTime = new Date();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = MediaStore.Images.Media.query(contentResolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, MediaStore.Images.ImageColumns.DATE_ADDED);
		if (cursor != null) {
			images = new ArrayList<>();

			while (cursor.moveToNext()) {// name id path size description
				String name = cursor.getString(0);
				String id = cursor.getString(1);
				String path = cursor.getString(2);
				long size = cursor.getLong(3);
				String description = cursor.getString(4);
				// Files under 10240 bytes are dropped; an 8000-byte image never appears.
				if (size < 10 * 1024) {
					continue;
				}
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.name = name;
				imageInfo.id = id;
				imageInfo.path = path;
				imageInfo.description = description;
				images.add(0, imageInfo);
			}
			cursor.close();
		} else {
			images = new ArrayList<>();
		}
		return images;
	}
}
