package com.daltetro.photoeditor.deblur.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.daltetro.photoeditor.photokit.Deblur;
import com.daltetro.photoeditor.photokit.PhotoProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The files of one deblur session: checks the photo, names the result beside it, runs the native
 * Deblur on them, and loads, turns, deletes and scans the images that DeblurUI shows.
 */
public class DeblurModel {
	/**
	 * Replaces the photo's extension, so "/DCIM/a.jpg" gives "/DCIM/a_deblur.jpg"; the tests
	 * derive the result path the same way.
	 */
	private static final String DeblurSuffix = "_deblur.jpg";

	public static class DeblurParams {
		public String inPath;
		public String outPath;
		public int level;
	}

	/**
	 * A content Uri (the gallery) is looked up in the media store for its file; a file Uri is its
	 * path.
	 */
	public DeblurParams init(Activity activity, Uri uri, int level) {
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				// A Uri the store doesn't know gives an empty cursor; path then stays null and
				// init returns null.
				if (cursor.moveToFirst())
					path = cursor.getString(0);
				cursor.close();
			}
		} else {
			path = uri.getPath();
		}
		return init(activity, path, level);
	}

	/**
	 * Returns null when the file is missing or is not a JPEG, the only format the native deblur
	 * reads. The result goes beside the photo, so the media scan puts it in the same album.
	 */
	public DeblurParams init(Activity activity, String path, int level) {
		if (!isFileExist(path) || !isJpeg(path))
			return null;
		DeblurParams params = new DeblurParams();
		params.inPath = path;
		// A dot counts only after the last slash: "/sd/v1.2/photo" becomes
		// "/sd/v1.2/photo_deblur.jpg", not "/sd/v1_deblur.jpg".
		int dot = path.lastIndexOf('.');
		params.outPath = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path)
				+ DeblurSuffix;
		params.level = level;
		return params;
	}

	private static boolean isJpeg(String path) {
		byte[] head = new byte[3];
		try {
			InputStream in = new FileInputStream(path);
			int len;
			try {
				len = in.read(head);
			} finally {
				in.close();
			}
			// A JPEG starts with the FF D8 start-of-image marker and then another FF marker byte.
			// Files under three bytes fail len == 3, including empty ones, where read returns -1.
			// The file name is never looked at.
			return len == 3 && head[0] == (byte) 0xFF && head[1] == (byte) 0xD8
					&& head[2] == (byte) 0xFF;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public Uri stringToUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Runs Deblur on its own thread; the listener is called there when it ends.
	 */
	public void process(PhotoProcessor.OnCompletedListener listener,
			DeblurParams params) {
		Deblur deblur = new Deblur(listener);
		deblur.setInPath(params.inPath);
		deblur.setOutPath(params.outPath);
		deblur.setBlurLevel(params.level);
		deblur.start();
	}

	/**
	 * An unreadable file and a missing tag both give ORIENTATION_NORMAL, which loadBitmap leaves
	 * unturned.
	 */
	public int getExifOrientation(String path) {
		try {
			return new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
			return ExifInterface.ORIENTATION_NORMAL;
		}
	}

	public void setExifOrientation(String path, int orientation) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION,
					String.valueOf(orientation));
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the file for the image view; with rotate it is turned upright by its EXIF
	 * orientation. Null when the file can't be decoded.
	 */
	public Bitmap loadBitmap(String path, boolean rotate) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || !rotate)
			return bitmap;
		int degrees;
		switch (getExifOrientation(path)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		// Normal, undefined and the mirrored orientations are shown as decoded.
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For 90 and 270 degrees the new bitmap has its width and height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	public void deleteFile(String path, Context context) {
		new File(path).delete();
	}

	public void startMediaScan(Activity activity, Uri uri) {
		// The media scanner adds the file to the media store, so gallery apps list the saved
		// result.
		activity.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}
}
