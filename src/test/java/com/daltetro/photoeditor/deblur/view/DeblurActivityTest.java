/*
 * Drives DeblurActivity under Robolectric, opened the way the select screen opens it. Each test
 * checks what the screen shows, which toasts and dialogs appear, what files the native Deblur
 * writes, and which intents leave the screen. Helpers open the bundled example in try mode and
 * wait for the background deblur by pumping the main looper. They also read back which file a
 * shown bitmap was decoded from. Result names follow DeblurModel's rule, and a small content
 * provider answers gallery Uri lookups.
 */
package com.daltetro.photoeditor.deblur.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetro.photoeditor.R;
import com.daltetro.photoeditor.photokit.Deblur;
import com.daltetro.photoeditor.photokit.PhotoProcessor;
import com.daltetro.photoeditor.widgets.VerticalSeekBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The deblur screen, opened from the select screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DeblurActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openExample, so every helper that uses it needs openExample to run first.
	 */
	private String example;

	/** Try mode: the select screen copies the bundled example and opens the deblur screen. */
	private ActivityController<DeblurActivity> openExample() {
		MainActivity main = MainActivityTest.startSelectScreen();
		main.findViewById(R.id.image_try).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Try mode carries the copied file's path in the intent type, not in its data.
		example = intent.getType();
		return Robolectric.buildActivity(DeblurActivity.class, intent).setup();
	}

	private String result() {
		// Matches DeblurModel.init's naming: /x/example.jpg becomes /x/example_deblur.jpg.
		return example.replace(".jpg", "_deblur.jpg");
	}

	private static void deblur(DeblurActivity activity) throws InterruptedException {
		activity.findViewById(R.id.image_deblur).performClick();
		awaitResult(activity);
	}

	/** Lets the background deblur end and the main looper run what it posts. */
	private static void awaitResult(DeblurActivity activity) throws InterruptedException {
		View after = activity.findViewById(R.id.after_deblur_layout);
		// The listener runs on Deblur's own thread, so idling the main looper is what runs the
		// work it posts. The loop gives up after 1000 × 10 ms, about ten seconds.
		for (int i = 0; i < 1000 && after.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, after.getVisibility());
	}

	private static String shownPath(DeblurActivity activity) {
		ImageView photo = activity.findViewById(R.id.image_photo);
		// The bitmap's shadow records the file it was decoded from, which tells the original from
		// the result.
		return shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	private String latestToast() {
		View view = ShadowToast.getLatestToast().getView();
		// Toasts here carry a custom view, so the text is read from its message TextView.
		return ((TextView) view.findViewById(R.id.message)).getText().toString();
	}

	private static void touch(View view, int action) {
		// Touches at x 10, a quarter of the way down. With the seek bar's max − max·y/height and a
		// max of 100, that gives 100 − 25 = 75.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, view.getHeight() / 4f, 0));
	}

	private static int[] pixels(String path) throws Exception {
		BufferedImage image = ImageIO.read(new File(path));
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/** Sum of the green differences between neighbours across each row. */
	private static long edgeEnergy(String path) throws Exception {
		int[] rgb = pixels(path);
		long sum = 0;
		for (int i = 1; i < rgb.length; i++)
			sum += Math.abs((rgb[i] >> 8 & 0xff) - (rgb[i - 1] >> 8 & 0xff));
		return sum;
	}

	@Test
	public void photoShowsAndAFileThatIsNoJpegIsRefused() throws Exception {
		DeblurActivity activity = openExample().get();
		assertEquals(example, shownPath(activity));

		// Named .jpg but holding text, so only the header check refuses it: its first bytes are
		// not FF D8 FF.
		File text = new File(app.getExternalFilesDir(null), "notes.jpg");
		Files.write(text.toPath(), "not a photo".getBytes());
		DeblurActivity refused = Robolectric.buildActivity(DeblurActivity.class,
				new Intent().setType(text.getPath())).setup().get();
		assertEquals(app.getString(R.string.unsupported_format), latestToast());
		// A refused photo must close the screen after the toast.
		assertTrue(refused.isFinishing());
	}

	@Test
	public void levelBarTogglesAndADragSetsTheLevelOfTheNextDeblur() throws Exception {
		DeblurActivity activity = openExample().get();
		View levelBar = activity.findViewById(R.id.deblur_level_layout);
		// The settings button toggles the level bar between VISIBLE and INVISIBLE.
		activity.findViewById(R.id.image_setting).performClick();
		assertEquals(View.VISIBLE, levelBar.getVisibility());
		activity.findViewById(R.id.image_setting).performClick();
		assertEquals(View.INVISIBLE, levelBar.getVisibility());

		VerticalSeekBar bar = activity.findViewById(R.id.seekbar_blur);
		touch(bar, MotionEvent.ACTION_DOWN);
		touch(bar, MotionEvent.ACTION_UP);
		assertEquals(75, bar.getProgress());
		deblur(activity);

		// Runs Deblur directly on the same photo at level 85 and compares the two outputs pixel
		// for pixel. This pins down that the screen passes the bar's progress plus ten.
		String expected = new File(example).getParent() + "/level85.jpg";
		Deblur direct = new Deblur(success -> { });
		direct.setInPath(example);
		direct.setOutPath(expected);
		direct.setBlurLevel(75 + 10);
		direct.start();
		// The expected file is read only after this call returns.
		direct.waitToDie();
		assertArrayEquals(pixels(expected), pixels(result()));
	}

	@Test
	public void deblurShowsASharperResultWithTheCompareHint() throws Exception {
		DeblurActivity activity = openExample().get();
		activity.findViewById(R.id.image_deblur).performClick();
		// The loading dialog with its tip text must be up while the deblur runs.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertNotNull(loading.findViewById(R.id.Text_tip));
		awaitResult(activity);

		assertFalse(loading.isShowing());
		// Integer arithmetic: an original energy of 1000 needs a result above 1500.
		assertTrue(edgeEnergy(result()) > edgeEnergy(example) * 3 / 2);
		assertEquals(result(), shownPath(activity));
		assertEquals(app.getString(R.string.compareHint), latestToast());
	}

	@Test
	public void aResultWhilePausedIsNotifiedUntilTheNextResume() throws Exception {
		ActivityController<DeblurActivity> controller = openExample();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		controller.get().findViewById(R.id.image_deblur).performClick();
		// Pausing before the wait makes the result arrive while the screen is paused. That case
		// must post exactly one notification, which the next resume clears.
		controller.pause();
		awaitResult(controller.get());
		assertEquals(1, shadowOf(notifications).size());
		controller.resume();
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(app.getString(R.string.compareHint), latestToast());
	}

	@Test
	public void nativeDeblurReportsFailureForAMissingInput() {
		// Starts true, so only a callback that reports false passes.
		boolean[] reported = { true };
		Deblur deblur = new Deblur(success -> reported[0] = success);
		deblur.setInPath("/no/such/photo.jpg");
		deblur.setOutPath(app.getCacheDir() + "/out.jpg");
		deblur.start();
		deblur.waitToDie();
		assertFalse(reported[0]);
	}

	@Test
	public void holdingThePhotoShowsTheOriginalAndReleasingItTheResult() throws Exception {
		DeblurActivity activity = openExample().get();
		deblur(activity);
		View photo = activity.findViewById(R.id.image_photo);
		touch(photo, MotionEvent.ACTION_DOWN);
		assertEquals(example, shownPath(activity));
		touch(photo, MotionEvent.ACTION_UP);
		assertEquals(result(), shownPath(activity));
	}

	@Test
	public void backWithAnUnsavedResultAsksNoDiscardsYesSavesAndLeaves() throws Exception {
		DeblurActivity activity = openExample().get();
		deblur(activity);
		activity.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// No deletes the result, shows the original again and stays on the screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(new File(result()).exists());
		assertEquals(example, shownPath(activity));
		assertFalse(activity.isFinishing());

		// A second deblur is needed because the first result file was deleted.
		deblur(activity);
		activity.onBackPressed();
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
		// The last broadcast must be the media scan for the saved result, so it joins the photo's
		// album.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(result())), scan.getData());
		assertEquals(app.getString(R.string.picSaved), latestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareStartsTheChosenAppWithTheResult() throws Exception {
		ComponentName target = new ComponentName("org.example.share", "org.example.share.Send");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);

		DeblurActivity activity = openExample().get();
		deblur(activity);
		activity.findViewById(R.id.image_save_and_share).performClick();
		ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
		assertEquals(1, apps.getAdapter().getCount());
		// The row view is fetched from the adapter and clicked, so the row handles its own click.
		apps.getAdapter().getView(0, null, apps).performClick();

		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(target, share.getComponent());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(result())), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void helpOpensTheHelpDialog() {
		DeblurActivity activity = openExample().get();
		activity.findViewById(R.id.image_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(app.getString(R.string.help_title),
				((TextView) help.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void backBeforeADeblurReopensThePickerForAGalleryPhotoAndEndsTryMode() {
		DeblurActivity tried = openExample().get();
		// In try mode, back before any deblur just finishes; no picker is opened.
		tried.onBackPressed();
		assertTrue(tried.isFinishing());
		assertNull(shadowOf(tried).getNextStartedActivity());

		// Set before the provider is created, because query reads this static field.
		Gallery.path = example;
		Robolectric.setupContentProvider(Gallery.class, "media");
		DeblurActivity picked = Robolectric.buildActivity(DeblurActivity.class, new Intent()
				.setData(Uri.parse("content://media/external/images/media/7"))).setup().get();
		assertEquals(example, shownPath(picked));
		picked.onBackPressed();
		Intent picker = shadowOf(picked).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), picker.getComponent().getClassName());
		// This type makes MainActivity open the picker at once, as MainActivityTest checks.
		assertEquals(MainActivity.LoadGalleryDirectly, picker.getType());
		assertTrue(picked.isFinishing());
	}

	/** The media store as the gallery leaves it: one photo, with its file in the data column. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// Columns are whatever was asked for. DeblurModel asks only for DATA and reads column
			// 0, so a one-value row fits.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
