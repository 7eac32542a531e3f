/*
 * Robolectric tests of ResourceDetailActivity against ApiServer running as a proxy, using
 * catalogue ids 102 and 106 (audio), 103 (picture book) and 105 (video). Bound services are served
 * and media playback is prepared before each test. Most steps wait with runUntil for views that
 * fill in after loading, then click through chapters, dialogs and the player. The checks cover the
 * chapter list, the payment dialog, the thread the free-time countdown runs on, the page opened
 * when a story ends, the picture book's panels, and the hand-off of a video resource to
 * VideoActivity.
 */
package com.evronia.yayagushi.module.detail;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.event.UpdatePriceEvent;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.fragment.BaseResourceDetailFragment;
import com.evronia.yayagushi.module.detail.ui.activity.RecommendResourceActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.video.ui.activity.VideoActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;
import host.AppHost;
import server.ApiServer;

/**
 * The detail pages of resources from the stand-in catalogue: audio ("Why the Sky is Blue": chapter
 * 1 free, chapter 2 paid), picture book ("The Little Red Hen", two pages) and video.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void serveBoundServices() throws Exception {
        AppHost.serveBoundServices(RuntimeEnvironment.getApplication()); // the player service's binder, as Android hands it
        AppHost.playMedia();
    }

    @Test
    public void audioDetailShowsChaptersAndDescriptionAndAPaidChapterAsksToBuy() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 102L);
        final ResourceDetailActivity activity = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        // The wait needs the list, its adapter and at least one item, since the chapters only
        // appear once loading finishes.
        runUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView chapters = activity.findViewById(R.id.recyclerView);
        assertEquals(2, chapters.getAdapter().getItemCount());
        assertTrue("the chapters' side beside the board has room", activity.findViewById(R.id.panel_layout).getWidth() > 0);
        // The list is measured and laid out by hand so view holders exist for positions 0 and 1.
        // Without a layout, findViewHolderForAdapterPosition returns null.
        chapters.measure(0, 0);
        chapters.layout(0, 0, 800, 600);
        TextView second = chapters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.section_name_tv);
        assertEquals("Scattering", second.getText().toString());

        // on Wi-Fi the free chapter plays, its address fetched from its detail before it plays
        AppHost.onWifi();
        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlayerController player = MediaPlayerUtils.getInstance().getPlayerController();
        runUntil(() -> player.getCurrentItem() != null && player.getCurrentItem().getPlayUrl() != null);
        assertTrue(player.getCurrentItem().getPlayUrl().endsWith("/files/chapter-10201.wav"));
        // Advances the main looper's clock by 3 seconds, past the chapter's 2-second length, so
        // the player reaches its end before the paid chapter is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("played to the end of its 2 seconds", player.isEnded());
        // playing on into the paid chapter asks to buy it, as tapping it does
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dlg_payment") != null);
        DialogFragment buy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dlg_payment");
        assertNotNull("playing on into a paid chapter asks to buy", buy);
        // Dismissing and then executing pending transactions removes dlg_payment from the manager.
        // Without this, the later wait for the same tag could be met by the old dialog.
        buy.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();

        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dlg_payment") != null);
        assertNotNull("a paid chapter asks to buy", activity.getSupportFragmentManager().findFragmentByTag("dlg_payment"));

        activity.findViewById(R.id.desc_iv).performClick();
        runUntil(() -> activity.findViewById(R.id.resource_des_tv) != null);
        TextView desc = activity.findViewById(R.id.resource_des_tv);
        assertEquals("Light and colour for little ones.", desc.getText().toString());
        assertTrue(desc.isShown());
    }

    @Test
    public void theLastSecondsOfAFreeTimeCountDownOnTheMainThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 102L);
        final ResourceDetailActivity activity = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        // The test waits for free_time_tv to exist before changing the price, so the event below
        // reaches a page that can show the time.
        runUntil(() -> activity.findViewById(R.id.free_time_tv) != null);
        // the paid story is free for 50 more seconds, as a price loaded again says (the stand-in server has no free time)
        ResourceDetailSet detail = (ResourceDetailSet) activity.getSupportFragmentManager().findFragmentById(R.id.detail_container)
                .getArguments().getSerializable(BaseResourceDetailFragment.EXTRA_RESOURCE_DETAIL_SET);
        // freeEndTime is set to 50 000 ms from now on the detail set read from the fragment's
        // arguments. strategy is then set, before UpdatePriceEvent is posted.
        detail.getResourceDetail().freeEndTime = System.currentTimeMillis() + 50_000;
        detail.getPriceInfo().strategy = 16;
        EventBus.getDefault().post(new UpdatePriceEvent(1, detail.getPriceInfo()));
        TextView freeTime = activity.findViewById(R.id.free_time_tv);
        // Checked straight after the post, with the current text as the failure message.
        assertTrue(freeTime.getText().toString(), freeTime.getText().length() > 0);
        // A CopyOnWriteArrayList lets additions made on the thread that sets the text be read by
        // the thread running runUntil without extra locking.
        List<Thread> shownOn = new CopyOnWriteArrayList<>(); // written by whichever thread sets the text
        freeTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs before each new text is applied. The first entry
                // therefore names the thread of the first change after the watcher was added.
                shownOn.add(Thread.currentThread());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        runUntil(() -> !shownOn.isEmpty());
        // The first change must come from the main looper's thread, because views may only be
        // changed on that thread.
        assertEquals("the countdown's next second", Looper.getMainLooper().getThread(), shownOn.get(0));
    }

    /** The next page the activity started, past the system's permission prompt; null when none. */
    private static Intent nextPage(Activity activity) {
        Intent next;
        // Takes intents off the started-activity queue until one has a component; those without
        // one are dropped. Each call consumes what it skips, so a second call only sees later
        // starts, and it returns null once the queue is empty.
        do next = shadowOf(activity).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void anAudioStoryPlayedToItsEndOpensItsFinishedPage() throws Exception {
        // "The Three Little Pigs": one free chapter
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 106L);
        final ResourceDetailActivity activity = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        runUntil(() -> activity.findViewById(R.id.play_iv) != null);
        AppHost.onWifi();
        activity.findViewById(R.id.play_iv).performClick();
        // A one-element array lets the lambda store the intent it found, since lambdas can only
        // capture effectively final locals. The assignment inside the condition also ends the
        // wait.
        final Intent[] finished = new Intent[1];
        runUntil(() -> (finished[0] = nextPage(activity)) != null);
        assertNotNull("the end of the story opens its finished page", finished[0]);
        assertEquals(RecommendResourceActivity.class.getName(), finished[0].getComponent().getClassName());
        assertEquals(106L, finished[0].getLongExtra("id", 0));
        // "next" on the last chapter opens it too
        activity.findViewById(R.id.next_iv).performClick();
        assertEquals(RecommendResourceActivity.class.getName(), nextPage(activity).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureBookDetailShowsDescriptionChaptersAndRecommendations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 103L);
        final ResourceDetailActivity activity = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        runUntil(() -> activity.findViewById(R.id.resource_des_tv) != null);
        assertEquals("A picture book about sharing the work.", ((TextView) activity.findViewById(R.id.resource_des_tv)).getText().toString());
        View window = activity.getWindow().getDecorView();
        // Drawing the whole decor view into a bitmap the size of the window runs the views' draw
        // code with the NATIVE graphics mode set on this test.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888))); // the read button draws its bubble

        // the settings panel shows the picture book's own entries and its share row inside the window
        activity.findViewById(R.id.more_iv).performClick();
        // Idling commits the dialog fragment so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dlg_picture_setting")).getDialog();
        assertTrue(panel.findViewById(R.id.listen_picture_view).isShown());
        int[] share = new int[2];
        panel.findViewById(R.id.layout_qq).getLocationInWindow(share);
        // getLocationInWindow gives the row's top in window coordinates, and adding its height
        // gives its bottom. For example, a top of 500 plus a height of 60 must be at most the
        // decor view's height.
        assertTrue("the share row ends inside the window", share[1] + panel.findViewById(R.id.layout_qq).getHeight() <= panel.getWindow().getDecorView().getHeight());
        panel.dismiss();

        activity.findViewById(R.id.catalog_iv).performClick();
        // The chapter dialog lives in the detail fragment's child fragment manager, not the
        // activity's, so the lookup goes through the fragment in detail_container.
        final Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.detail_container);
        runUntil(() -> {
            DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("dlg_pic_chapter");
            // Any null on the way keeps the wait going until the list holds both pages: no dialog
            // yet, no Dialog created, no list or no adapter.
            RecyclerView list = dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        DialogFragment chapters = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("dlg_pic_chapter");
        assertEquals(2, ((RecyclerView) chapters.getDialog().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        chapters.dismiss();

        // the recommendations: the other resources with its label, then the way back
        activity.findViewById(R.id.resource_des_jump_tv).performClick();
        runUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_detail_frg_recommend);
            return list != null && list.getAdapter() != null;
        });
        RecyclerView recommended = activity.findViewById(R.id.rv_detail_frg_recommend);
        assertEquals(4, recommended.getAdapter().getItemCount());
        // Laid out 1200 pixels tall so position 0 has a view holder to read the title from.
        recommended.measure(0, 0);
        recommended.layout(0, 0, 800, 1200);
        TextView first = recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ftv_title);
        assertEquals("The Lion and the Mouse", first.getText().toString());
    }

    @Test
    public void videoDetailGoesOnToTheVideoPageWithItsChapters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 105L);
        final ResourceDetailActivity activity = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        // The detail page finishes itself for a video resource, and the wait ends when isFinishing
        // turns true. VideoActivity is then the page it started.
        runUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105L, next.getLongExtra("id", 0));

        final VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        runUntil(() -> {
            RecyclerView list = video.findViewById(R.id.rv_list_tab);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        assertEquals(1, ((RecyclerView) video.findViewById(R.id.rv_list_tab)).getAdapter().getItemCount());
    }
}
