/*
 * Entry screen. On the first launch it clears a preference flag and hands off to GuideActivity. On
 * later launches it either shows the select/try screen with animations or, when started with the
 * LoadGalleryDirectly type, opens the image picker at once. A picked Uri starts DeblurActivity as
 * intent data and finishes this activity; a cancelled pick shows the select screen without
 * animation. Try mode copies a bundled example image to external storage if it isn't already there
 * and starts DeblurActivity with that path in the intent type.
 */
package com.daltetro.photoeditor.deblur.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltetro.photoeditor.R;
import com.daltetro.photoeditor.deblur.model.DeblurModel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class MainActivity extends Activity implements OnClickListener {
	public static final int RequsetCodeFromGallery = 1;
	public static final int RequsetCodeFromShare = 2;
	/**
	 * Passed as the intent type rather than a MIME type, to mark a relaunch from the deblur
	 * screen.
	 */
	public static final String LoadGalleryDirectly = "load Gallery Direcly";

	/**
	 * Fixed location for the try-mode example. loadTryMode copies it only when missing, so later
	 * runs reuse the earlier copy.
	 */
	private final String IMAGE_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/example.jpg";

	private ImageView imageBackground;
	private ImageView imageSelect;
	private ImageView imageTry;
	private LinearLayout mSelectLayout;
	private LinearLayout mTryLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// whether load guide activity
		SharedPreferences preference = getSharedPreferences("phone",
				Activity.MODE_PRIVATE);
		// Defaults to true, so the guide is shown once. The commit writes false before this
		// activity finishes.
		boolean isFirstLoad = preference.getBoolean("firststart", true);
		if (isFirstLoad) {
			Editor editor = preference.edit();
			editor.putBoolean("firststart", false);
			editor.commit();
			Intent mIntent = new Intent();
			mIntent.setClass(getApplicationContext(), GuideActivity.class);
			startActivity(mIntent);
			this.finish();
		} else {
			Intent intent = this.getIntent();
			String flag = intent.getType();
			if (flag != null && flag.equals(LoadGalleryDirectly)) {
				loadGallery();
			} else {// load main ui.
				loadView(true);
			}
		}
	}

	private void loadView(boolean loadAnim) {
		setContentView(R.layout.select_file);
		imageSelect = (ImageView) findViewById(R.id.image_select);
		imageSelect.setOnClickListener(this);
		imageTry = (ImageView) findViewById(R.id.image_try);
		imageTry.setOnClickListener(this);
		if (loadAnim)
			showAnimation();
	}

	private void showAnimation() {
		imageBackground = (ImageView) findViewById(R.id.image_bg);
		mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
		mTryLayout = (LinearLayout) findViewById(R.id.try_layout);
		Animation mBgAlpha = AnimationUtils.loadAnimation(this,
				R.anim.bg_blur_anim);
		Animation mScaleAnim = AnimationUtils.loadAnimation(this,
				R.anim.file_select_anim);
		Animation mAlphaScaleAnim = AnimationUtils.loadAnimation(this,
				R.anim.try_anim);
		imageBackground.startAnimation(mBgAlpha);
		mSelectLayout.startAnimation(mScaleAnim);
		mTryLayout.startAnimation(mAlphaScaleAnim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequsetCodeFromGallery:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					startDeblurActivity(uri);
					finish();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				loadView(false);
			}
			break;
		}
	}

	public void loadGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, RequsetCodeFromGallery);
	}

	/**
	 * Copies the bundled example.jpg asset out to IMAGE_PATH, so the deblur screen can open it as
	 * a plain file path.
	 */
	private void prepareImage() {
		InputStream in = null;
		try {
			in = this.getApplicationContext().getAssets().open("example.jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
			Assert.fail();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(IMAGE_PATH);
		} catch (FileNotFoundException e) {
			// Storage that takes no file: the asset is closed and the deblur screen refuses the
			// missing example.
			e.printStackTrace();
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
		}
		byte[] buffer = new byte[300000];// buffer used to file transfer..
		try {
			int len = in.read(buffer);
			fos.write(buffer, 0, len);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail();
		} finally {
			try {
				fos.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_select:
			loadGallery();
			break;
		case R.id.image_try:
			loadTryMode();
			break;
		}
	}

	/**
	 * Does not finish this activity, so leaving the deblur screen in try mode returns here.
	 */
	private void loadTryMode() {
		if (!DeblurModel.isFileExist(IMAGE_PATH)) {
			prepareImage();
		}
		startDeblurActivity(IMAGE_PATH);
	}

	/**
	 * The path travels in the intent type field, while the Uri overload puts its Uri in the data
	 * field.
	 */
	private void startDeblurActivity(String mPath) {
		Intent mIntent = new Intent();
		mIntent.setClass(getApplicationContext(), DeblurActivity.class);
		mIntent.setType(mPath);
		startActivity(mIntent);
	}

	private void startDeblurActivity(Uri mUri) {
		Intent mIntent = new Intent();
		mIntent.setClass(getApplicationContext(), DeblurActivity.class);
		mIntent.setData(mUri);
		startActivity(mIntent);
	}
}
