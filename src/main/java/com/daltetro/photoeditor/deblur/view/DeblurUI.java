/*
 * Drives the deblur screen for one image. An init overload builds a DeblurModel and its params,
 * from a gallery Uri in normal mode or a file path in try mode, and then loadView inflates the
 * layout and registers this object as click, touch and seek-bar listener. The seek bar writes the
 * level into the shared mDeblurParams, which the deblur button hands to the model with
 * mOnCompletedListener. That listener switches to the after-deblur layout, where touching the
 * photo compares the input and output files and the save-and-share button scans the output into
 * the media store and opens a share menu. One init overload must run before any other call,
 * because every later step reads mDeblurModel and mDeblurParams.
 */
package com.daltetro.photoeditor.deblur.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltetro.photoeditor.R;
import com.daltetro.photoeditor.deblur.model.DeblurModel;
import com.daltetro.photoeditor.photokit.PhotoProcessor;
import com.daltetro.photoeditor.widgets.ShareTool;
import com.daltetro.photoeditor.widgets.ShareTool.Model;
import com.daltetro.photoeditor.widgets.VerticalSeekBar;
import com.daltetro.photoeditor.widgets.VerticalSeekBar.OnSeekBarChangeListener;

import java.util.ArrayList;

/**
 * Screen controller for one deblur session, driven by State: Init until the deblur button starts
 * processing, Processing while the model works, Done once the completion callback reports success
 * (a failure returns to Init). cancel() returns Done to Init; nothing leaves Processing except
 * completion.
 */
public class DeblurUI implements OnClickListener, OnTouchListener, OnSeekBarChangeListener {
	/**
	 * Starting levels passed to the model: 25 for a picked image and 75 for the try-mode example.
	 */
	private final int NormalBlurValue = 25;
	private final int DemoBlurValue = 75;
	/**
	 * The bar shows level minus Delta and calculateBlurValue adds it back, so bar progress 15
	 * corresponds to level 25 and progress 65 to level 75.
	 */
	private final int Delta = 10;// value used to accommodate VerticalSeekBar.
	/**
	 * Chosen by the init overload that runs; only NormalMode makes backToMainActivity relaunch
	 * MainActivity.
	 */
	private final int NormalMode = 0, TryMode = 1;

	private enum State {
		Init(0), Processing(1), Done(2);
		private int state;

		State(int state) {
			this.state = state;
		}
	};

	private State mCurrentState;

	private ImageView mImageView;
	private ImageView mImageBack;
	private TextView mTextBack;
	private ImageView mImageSetting;
	private ImageView mImageAct;
	private ImageView mImageSaveAndShare;
	private ImageView mImageHelp;

	private RelativeLayout mBeforeDeblurLayout;
	private RelativeLayout mDeblurLevelLayout;
	private RelativeLayout mAfterDeblurLayout;

	private VerticalSeekBar mVerticalSeekBar;
	private ShareTool mShareTool;
	private Context mContext;
	private DeblurActivity mActivity;
	private Toast mToast;
	/**
	 * Set by the first save and cleared by init and cancel, so the media scan and the saved toast
	 * happen once per result. Back also skips the confirm dialog while it is true.
	 */
	private boolean isSaved;
	/**
	 * Set when a result arrives while the activity is paused, so that onResume clears the
	 * notification and shows the compare hint.
	 */
	private boolean isDoneWhilePaused = false;

	private Dialog progressDialog;
	/**
	 * newUri is built from the output path; save and cancel both media-scan it.
	 */
	private Uri mUri, newUri;
	private String mPath;
	private int mMode;
	private DeblurModel mDeblurModel;
	private DeblurModel.DeblurParams mDeblurParams;

	public DeblurUI(DeblurActivity activity) {
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
	}

	/**
	 * Gallery entry. If the image can't be set up, generateNewUri has already finished the
	 * activity and the views are never inflated.
	 */
	public void init(Uri uri) {// with image uri as parameters.
		mMode = NormalMode;
		mUri = uri;
		mCurrentState = State.Init;
		isSaved = false;
		if (createModel(mUri)) {
			loadView();
		}
	}

	/**
	 * Try-mode entry for the example file, starting at the higher demo level.
	 */
	public void init(String path) {// with image path as parameters.
		mMode = TryMode;
		mPath = path;
		mCurrentState = State.Init;
		isSaved = false;
		if (createModel(mPath)) {
			loadView();
		}
	}

	private boolean createModel(Uri uri) {
		mDeblurModel = new DeblurModel();
		mDeblurParams = mDeblurModel.init(mActivity, uri, NormalBlurValue);
		return generateNewUri(mDeblurParams);
	}

	private boolean createModel(String path) {
		mDeblurModel = new DeblurModel();
		mDeblurParams = mDeblurModel.init(mActivity, path, DemoBlurValue);
		return generateNewUri(mDeblurParams);
	}

	/**
	 * Null params end the session: a toast is shown, the activity finishes, and false stops init
	 * from calling loadView.
	 */
	private boolean generateNewUri(DeblurModel.DeblurParams param) {
		boolean isDeblurParamValid = false;
		if (param == null) {
			showToast(mContext.getString(R.string.unsupported_format),
					Toast.LENGTH_SHORT, Gravity.CENTER);
			backToMainActivity();
		} else {
			newUri = mDeblurModel.stringToUri(param.outPath);
			isDeblurParamValid = true;
		}
		return isDeblurParamValid;
	}

	/**
	 * The model runs only from Init, so taps while Processing or Done start nothing. A missing
	 * input file leaves the screen instead. The progress dialog can't be cancelled, so the screen
	 * stays blocked until the completion listener hides it.
	 */
	private void startDeblur() {
		if (DeblurModel.isFileExist(mDeblurParams.inPath)) {
			if (mCurrentState == State.Init) {
				mDeblurModel.process(mOnCompletedListener, mDeblurParams);
				mCurrentState = State.Processing;
				progressDialog = showProgress(mActivity, false);
			}
		} else {
			backToMainActivity();
		}
	}

	/**
	 * Runs on the UI thread from the completion listener. It hides the progress dialog, shows the
	 * output and swaps the before layout for the after layout. If the activity is paused it posts
	 * a notification instead of a toast. The toast is kept in mToast so onPause can cancel it.
	 */
	private void deblurDone() {
		hideProgress(progressDialog);
		refreshImageView();
		mBeforeDeblurLayout.setVisibility(View.INVISIBLE);
		mImageSaveAndShare.setImageDrawable(mContext.getResources()
				.getDrawable(R.layout.ss_pressed));
		mAfterDeblurLayout.setVisibility(View.VISIBLE);
		if (mActivity.isActivityPaused()) {
			isDoneWhilePaused = true;
			showNotification();
		} else {
			mToast = showToast(mContext.getString(R.string.compareHint),
					Toast.LENGTH_SHORT, Gravity.CENTER);
		}
	}

	/**
	 * Copies the input's EXIF orientation tag onto the output file before loading the output into
	 * the view.
	 */
	private void refreshImageView() {
		int mOrientation = mDeblurModel.getExifOrientation(mDeblurParams.inPath);
		mDeblurModel.setExifOrientation(mDeblurParams.outPath, mOrientation);
		mImageView.setImageBitmap(mDeblurModel.loadBitmap(
				mDeblurParams.outPath, true));
	}

	/**
	 * Inflates the custom toast layout and shows it at the given gravity, 100 px vertically
	 * offset. It returns the toast so a caller can cancel it later.
	 */
	private Toast showToast(String info, int duration, int gravity) {
		View toastRoot = LayoutInflater.from(mContext).inflate(
				R.layout.toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setText(info);
		Toast toast = new Toast(mContext);
		toast.setGravity(gravity, 0, 100);
		toast.setDuration(duration);
		toast.setView(toastRoot);
		toast.show();
		return toast;
	}

	private void hideToast(Toast tToast) {
		if (tToast != null)
			tToast.cancel();
	}

	/**
	 * Acts only from Done. It deletes the output file and rescans newUri so the media store drops
	 * it, then shows the input again, or leaves if the input is gone, and restores the before
	 * layout. The params are kept, so another deblur can run.
	 */
	private void cancel() {
		if (mCurrentState == State.Done) {
			mCurrentState = State.Init;
			isSaved = false;
			mDeblurModel.deleteFile(mDeblurParams.outPath, mContext);
			mDeblurModel.startMediaScan(mActivity, newUri);
			if (DeblurModel.isFileExist(mDeblurParams.inPath)) {
				mImageView.setImageBitmap(mDeblurModel.loadBitmap(
						mDeblurParams.inPath, true));
			} else {
				backToMainActivity();
			}
			mBeforeDeblurLayout.setVisibility(View.VISIBLE);
			mAfterDeblurLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing once saved, so sharing after a save, or a second save, neither rescans nor
	 * toasts again. With finish true it also leaves the screen.
	 */
	private void save(boolean finish) {
		if (!isSaved) {
			isSaved = true;
			mDeblurModel.startMediaScan(mActivity, newUri);
			showToast(mContext.getString(R.string.picSaved),
					Toast.LENGTH_LONG, Gravity.TOP);
			if (finish)
				backToMainActivity();
		}
	}

	/**
	 * Saves first, without leaving, so the output is scanned before it is shared as the only item
	 * of the share list.
	 */
	private void share() {
		save(false);
		ArrayList<Uri> mUris = new ArrayList<Uri>();
		Uri shareUri = mDeblurModel.stringToUri(mDeblurParams.outPath);
		mUris.add(shareUri);
		// get shareTool.
		mShareTool = new ShareTool(mActivity, "image/*", mUris);
		// Picking a share target needs no extra action here.
		mShareTool.setModel(new Model() {
			@Override
			public void onItemClick() {
			}
		});
		mShareTool.showShareMenu();
	}

	/**
	 * Must run after createModel has set mDeblurParams, because it loads the input bitmap and sets
	 * the bar from the params level.
	 */
	private void loadView() {
		mActivity.setContentView(R.layout.deblur_ui);
		mImageBack = (ImageView) mActivity.findViewById(R.id.image_back);
		mImageBack.setOnClickListener(this);
		mTextBack = (TextView) mActivity.findViewById(R.id.text_back);
		mTextBack.setOnClickListener(this);
		mImageView = (ImageView) mActivity.findViewById(R.id.image_photo);
		mImageView.setImageBitmap(mDeblurModel.loadBitmap(
				mDeblurParams.inPath, true));
		mImageView.setOnTouchListener(this);
		mImageSetting = (ImageView) mActivity.findViewById(R.id.image_setting);
		mImageSetting.setOnClickListener(this);
		mImageAct = (ImageView) mActivity.findViewById(R.id.image_deblur);
		mImageAct.setOnClickListener(this);
		mImageHelp = (ImageView) mActivity.findViewById(R.id.image_help);
		mImageHelp.setOnClickListener(this);
		mBeforeDeblurLayout = (RelativeLayout) mActivity
				.findViewById(R.id.before_deblur_layout);
		mDeblurLevelLayout = (RelativeLayout) mActivity
				.findViewById(R.id.deblur_level_layout);
		mAfterDeblurLayout = (RelativeLayout) mActivity
				.findViewById(R.id.after_deblur_layout);
		mImageSaveAndShare = (ImageView) mActivity
				.findViewById(R.id.image_save_and_share);
		mImageSaveAndShare.setOnClickListener(this);

		mVerticalSeekBar = (VerticalSeekBar) mActivity
				.findViewById(R.id.seekbar_blur);
		mVerticalSeekBar.setOnSeekBarChangeListener(this);
		mVerticalSeekBar.setProgress(mDeblurParams.level - Delta);
	}

	/**
	 * The dialog is shown before its content is set. The content is the layout holding the
	 * rotating icon, sized to fill the window.
	 */
	private Dialog createLoadingDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.loading_layout);
		ImageView loadingImage = (ImageView) view.findViewById(R.id.image_icon);
		// load rotate animation
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.waiting_anim);
		loadingImage.startAnimation(rotateAnimation);
		// create loading dialog
		Dialog loadingDialog = new Dialog(context, R.style.LoadingDialog);
		loadingDialog.show();
		// setting content view for dialog
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	/**
	 * cancelable controls whether back can dismiss the dialog; touching outside never does.
	 */
	private Dialog showProgress(Context context, boolean cancelable) {
		Dialog processDialog = createLoadingDialog(context);
		processDialog.setCanceledOnTouchOutside(false);
		processDialog.setCancelable(cancelable);
		processDialog.show();
		return processDialog;
	}

	private void hideProgress(Dialog mDialog) {
		if (mDialog != null)
			mDialog.cancel();
	}

	/**
	 * Help dialog. Its content is set after show(), and tapping outside it dismisses it.
	 */
	private AlertDialog createTextDialog(Activity activity) {
		AlertDialog mDialog = new AlertDialog.Builder(activity,
				R.style.HelpDialog).create();
		mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_help);
		mDialog.setCanceledOnTouchOutside(true);
		return mDialog;
	}

	/**
	 * Yes saves and leaves the screen. No throws the result away through cancel and stays on the
	 * screen, back in Init.
	 */
	private void popupConfirmDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(mContext.getString(R.string.save_or_not))
				.setPositiveButton(mContext.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								save(true);
							}
						})
				.setNegativeButton(mContext.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								cancel();
							}
						}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
		case R.id.text_back:
			onBackPressed();
			break;
		case R.id.image_setting:// show or hide deblur level.
			showOrHideLevelBar();
			break;
		case R.id.image_deblur:
			startDeblur();
			break;
		case R.id.image_save_and_share:
			share();
			break;
		case R.id.image_help:
			createTextDialog(mActivity);
			break;
		}
	}

	/**
	 * Toggles the level panel. When hiding, the exit animation starts before the panel is made
	 * invisible.
	 */
	private void showOrHideLevelBar() {
		if (mDeblurLevelLayout.getVisibility() == View.INVISIBLE) {
			mDeblurLevelLayout.setVisibility(View.VISIBLE);
			Animation mLevelAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.levelbar_enter_anim);
			mDeblurLevelLayout.startAnimation(mLevelAnim);
		} else {
			Animation mLevelAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.levelbar_exit_anim);
			mDeblurLevelLayout.startAnimation(mLevelAnim);
			mDeblurLevelLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.image_photo:
			if (mCurrentState == State.Done) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// show original image.
					if (DeblurModel.isFileExist(mDeblurParams.inPath)) {
						mImageView.setImageBitmap(mDeblurModel.loadBitmap(
								mDeblurParams.inPath, true));
					} else {
						showToast(mContext.getString(R.string.picDeleted),
								Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					break;
				case MotionEvent.ACTION_UP:// show deblur image
					if (DeblurModel.isFileExist(mDeblurParams.outPath)) {
						mImageView.setImageBitmap(mDeblurModel.loadBitmap(
								mDeblurParams.outPath, true));
					}
					break;
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Processing has no case, so back does nothing while the model runs. Returns true in every
	 * state.
	 */
	public boolean onBackPressed() {
		switch (mCurrentState) {
		case Init:
			backToMainActivity();
			break;
		case Done:
			if (!isSaved) {
				popupConfirmDialog(mActivity);
			} else {
				backToMainActivity();
			}
			break;
		}
		return true;
	}

	/**
	 * In try mode the activity only finishes, because loadTryMode leaves MainActivity running
	 * beneath it.
	 */
	private void backToMainActivity() {
		if (mMode == NormalMode)// start MainActivity from Gallery.
			startMainActivity(true);
		mActivity.finish();
	}

	private void calculateBlurValue(int progress) {
		mDeblurParams.level = progress + Delta;
	}

	/**
	 * Cancels the last compare-hint toast kept in mToast so it doesn't stay on screen.
	 */
	public void onPause() {
		hideToast(mToast);
	}

	/**
	 * Pairs with the paused branch of deblurDone. The compare hint is shown only if the result is
	 * still in Done.
	 */
	public void onResume() {
		if (isDoneWhilePaused) {
			isDoneWhilePaused = false;
			clearNotification();
			if (mCurrentState == State.Done) {
				showToast(mContext.getString(R.string.compareHint),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}
	}

	/**
	 * Posts notification id 0, whose intent reopens DeblurActivity with FLAG_ACTIVITY_SINGLE_TOP,
	 * so an instance already on top is reused. clearNotification cancels the same id.
	 */
	private void showNotification() {
		String infoText = mContext.getString(R.string.deblurCompleted);
		NotificationManager nm = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(mContext)
				.setTicker(infoText).setSmallIcon(R.drawable.ic_launcher);
		Intent notificationIntent = new Intent(mActivity,
				DeblurActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 100,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = builder.setContentIntent(contentIntent)
				.setContentText(infoText).build();
		nm.notify(0, notification);
	}

	private void clearNotification() {
		NotificationManager nm = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
	}

	/**
	 * With loadDirectly, LoadGalleryDirectly goes in the intent type as a flag, which
	 * MainActivity.onCreate checks to open the picker at once.
	 */
	private void startMainActivity(boolean loadDirectly) {
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		if (loadDirectly) {
			intent.setType(MainActivity.LoadGalleryDirectly);
		}
		mActivity.startActivity(intent);
	}

	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress,
			boolean fromUser) {
		calculateBlurValue(progress);
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
	}

	/**
	 * Created when the field is initialised and passed to the model on each run.
	 */
	private PhotoProcessor.OnCompletedListener mOnCompletedListener = new PhotoProcessor.OnCompletedListener() {
		@Override
		public void onCompleted(final boolean success) {
			// The callback may run off the UI thread, so only Done is set here and the views are
			// updated through runOnUiThread. A failure returns to Init there, after startDeblur
			// has set Processing, and shows no result.
			if (success)
				mCurrentState = State.Done;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!success) {
						mCurrentState = State.Init;
						hideProgress(progressDialog);
						showToast(mContext.getString(R.string.deblurFailed),
								Toast.LENGTH_SHORT, Gravity.CENTER);
					} else if (mImageView != null) {
						DeblurUI.this.deblurDone();
					}
				}
			});
		}
	};
}
