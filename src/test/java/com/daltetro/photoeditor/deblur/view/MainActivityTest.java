/*
 * Tests the start of the app under Robolectric. This covers whether the first-start flag sends
 * MainActivity to the guide, the guide's dots and go button, and the select screen's three exits:
 * pick, gallery-type launch and try mode. Results of started activities are fed back through
 * shadow receiveResult, and the started intents are checked for their target, data and type.
 */
package com.daltetro.photoeditor.deblur.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.daltetro.photoeditor.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-start guide and the select screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity startSelectScreen() {
		// Writing firststart=false makes MainActivity skip the guide. commit() writes
		// synchronously, before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0)
				.edit().putBoolean("firststart", false).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void firstStartOpensTheGuideOnceThenTheSelectScreen() {
		// Only create() runs, since a first start finishes at once after starting the guide.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(GuideActivity.class.getName(), shadowOf(first)
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		// The default passed is true, so reading false proves the flag was written.
		assertFalse(first.getSharedPreferences("phone", 0).getBoolean("firststart", true));

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
		// On a normal start the select screen's background runs an animation.
		assertNotNull(second.findViewById(R.id.image_bg).getAnimation());
	}

	@Test
	public void guideDotFollowsThePageAndGoOpensTheSelectScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		assertEquals(R.drawable.page, shadowOf(((ImageView) guide.findViewById(R.id.page0))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.page_now, shadowOf(((ImageView) guide.findViewById(R.id.page2))
				.getDrawable()).getCreatedFromResId());

		// image_go is on the last page, which the pager has added to the view tree.
		guide.findViewById(R.id.image_go).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide)
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void selectPicksAnImageAndHandsItsUriToDeblur() {
		MainActivity main = startSelectScreen();
		main.findViewById(R.id.image_select).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Delivers the picker's result to onActivityResult, which must pass the Uri on as the
		// deblur intent's data.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent deblur = shadowOf(main).getNextStartedActivity();
		assertEquals(DeblurActivity.class.getName(), deblur.getComponent().getClassName());
		assertEquals(photo, deblur.getData());
		assertTrue(main.isFinishing());
	}

	@Test
	public void galleryTypeGoesStraightToThePickerAndCancelShowsTheSelectScreen() {
		// Called only to clear the first-start flag; its activity is not used.
		startSelectScreen();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().setType(MainActivity.LoadGalleryDirectly)).setup().get();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// While the picker is open, the select layout has not been set yet.
		assertNull(main.findViewById(R.id.image_select));

		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNotNull(main.findViewById(R.id.image_select));
		// After a cancel the select screen shows, but without the background animation.
		assertNull(main.findViewById(R.id.image_bg).getAnimation());
	}

	@Test
	public void tryModeCopiesTheExampleOnceAndOpensDeblurWithItsPath() throws Exception {
		MainActivity main = startSelectScreen();
		main.findViewById(R.id.image_try).performClick();
		File example = new File(Environment.getExternalStorageDirectory(), "example.jpg");
		Intent deblur = shadowOf(main).getNextStartedActivity();
		assertEquals(DeblurActivity.class.getName(), deblur.getComponent().getClassName());
		assertEquals(example.getPath(), deblur.getType());
		try (InputStream asset = main.getAssets().open("example.jpg")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(example.toPath()));
		}

		// Overwrites the copy with one byte. The length still being 1 after a second try shows an
		// existing example is not copied again.
		Files.write(example.toPath(), new byte[] { 1 });
		main.findViewById(R.id.image_try).performClick();
		assertEquals(1, example.length());
	}
}
