/*
 * Checks that the launcher resolves to StartActivity and that each of its four controls starts the
 * expected screen or link. FramesActivity is tested in both of its modes: by default it opens the
 * editor with a frame id and a fill id; started with extra_mode GALLERY_BG, it returns the picked
 * background and finishes. clickItem, shared with StickerTest, idles the looper and clicks a view
 * inside the list item at a given position.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * On a device the app's start brings up Picasso's provider; here the test does.
     */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Starts the app as its launcher does: the manifest's MAIN/LAUNCHER activity.
     */
    @Test
    public void launcherOpensStartScreenAndItsControlsLeadOn() {
        // Limited to this package, so only the app's own launcher activity is found.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no activity matches.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(StartActivity.class.getName(), launcher.activityInfo.name);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        // Each getNextStartedActivity call below takes the start caused by the click just before
        // it, so the clicks and the checks must stay paired in this order.
        activity.findViewById(R.id.iv_start).performClick();
        assertEquals(FramesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_my_creation).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_more).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link's target comes from a string resource and is compared as a parsed Uri.
        assertEquals(Uri.parse(activity.getString(R.string.more_apps_url)), store.getData());
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), policy.getData());
    }

    static void clickItem(Activity activity, int position, int viewId) {
        // Idles so the list binds its holders; an unbound position returns null, and the chained
        // calls then throw NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvList);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void pickingAFrameOpensTheEditorWithFrameAndFill() {
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class).setup().get();
        // Positions start at 0, so position 1 is the second frame, frame2 with fill2.
        clickItem(activity, 1, R.id.iv_frame);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(R.drawable.frame2, editor.getIntExtra(MainActivity.EXTRA_IMAGE_ID, 0));
        assertEquals(R.drawable.fill2, editor.getIntExtra(MainActivity.EXTRA_IMAGE_FILL_ID, 0));
    }

    @Test
    public void backgroundModeReturnsThePickedBackground() {
        // The mode key is written out as a literal string, matching the extra that MainActivity
        // sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class)
                .putExtra("extra_mode", MainActivity.GALLERY_BG);
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        // Position 2 in background mode is bg2, returned with RESULT_OK, and the activity then
        // finishes.
        clickItem(activity, 2, R.id.iv_frame);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(R.drawable.bg2, shadowOf(activity).getResultIntent().getIntExtra(MainActivity.EXTRA_IMAGE_ID, 0));
        assertTrue(activity.isFinishing());
    }
}
