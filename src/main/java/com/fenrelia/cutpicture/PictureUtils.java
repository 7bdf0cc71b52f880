/*
 * Starts the system picker, camera and crop screens with fixed request codes, and offers
 * file-based helpers that decode, scale and save the resulting images. All three screens report
 * back to the activity's onActivityResult, and the crop uses request code 3.
 */
package com.fenrelia.cutpicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fenrelia.KYPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picking, shooting, cropping and resizing pictures. Request code 2 is the album pick and 1 the
 * camera shot, as BasePlatform.onActivityResult expects.
 */
public class PictureUtils {

	public static void startAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 2);
	}

	/** The photo goes to <external storage>/temp.jpg. */
	public static void startCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		activity.startActivityForResult(intent, 1);
	}

	/** The system crop screen on src, square, size x size, written to out. */
	public static void startCropImageActivity(Activity activity, String src, String out, String size, int cutType) {
		// size must be decimal digits, for example "200"; anything else throws
		// NumberFormatException before the intent starts.
		int px = Integer.parseInt(size);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(src)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", px);
		intent.putExtra("outputY", px);
		intent.putExtra("scale", true);
		// With return-data false the image is not carried in the result intent; it is written to
		// out instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(out)));
		activity.startActivityForResult(intent, 3);
	}

	/** The picture scaled to exactly w x h. */
	public static Bitmap createBitmap(String path, int w, int h) {
		// Stretches to w x h without keeping the aspect; path must name a decodable image, since
		// decodeFile returns null otherwise.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), w, h, true);
	}

	/** The picture scaled to fit inside w x h, keeping its aspect. */
	public static Bitmap ratio(String path, float w, float h) {
		Bitmap bm = BitmapFactory.decodeFile(path);
		// The smaller ratio makes both sides fit: 1000 x 500 into 200 x 200 gives min(0.2, 0.4) =
		// 0.2, so the result is 200 x 100.
		float scale = Math.min(w / bm.getWidth(), h / bm.getHeight());
		// The floor of 1 keeps a very thin picture from rounding to 0 pixels, which
		// createScaledBitmap rejects.
		int nw = Math.max(1, Math.round(bm.getWidth() * scale));
		int nh = Math.max(1, Math.round(bm.getHeight() * scale));
		return Bitmap.createScaledBitmap(bm, nw, nh, true);
	}

	/** Saves as PNG, or JPEG when path ends in .jpg; makes the parent folders. */
	public static void saveBitmapForPath(Bitmap bitmap, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		// The path is compared in lower case, so .JPG gives JPEG too; every other ending, .jpeg
		// included, gives PNG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".jpg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.close();
		} catch (IOException e) {
			// Failures are only logged; the caller gets no signal.
			Log.e(KYPlatform.TAG, "saveBitmapForPath: " + e);
		}
	}
}
