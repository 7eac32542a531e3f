package dalsanex.ixrovik.mediaplayer.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.base.PlayerStateChangeBroadcaster;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MusicItem<?> localItem(String name) throws Exception {
        File file = folder.newFile(name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        ResourceChapterItem chapter = new ResourceChapterItem();
        chapter.parentName = name;
        return new MusicItem<>("file://" + file.getPath(), 2, chapter);
    }

    @Test
    public void queuePlaysInOrderAndStatesReachTheBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> states = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getIntExtra("yystory.player_state", -1));
            }
        }, PlayerStateChangeBroadcaster.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        MusicItem<?> first = localItem("first.mp3");
        MusicItem<?> second = localItem("second.mp3");

        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        PlayerController controller = (PlayerController) service.onBind(new Intent());
        controller.setPlayQueueAt(new ArrayList<MusicItem<?>>(Arrays.asList(first, second)), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(first, controller.getCurrentItem());
        assertTrue(controller.isLoading());
        assertEquals(2000, controller.getCurrentPosition());
        assertEquals(Integer.valueOf(3), states.get(states.size() - 1));

        // The first item ends: the stop is broadcast and the next item of the queue plays.
        states.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertSame(second, controller.getCurrentItem());
        assertTrue(states.contains(1));
        assertTrue(controller.isLoading());
        assertEquals(Integer.valueOf(3), states.get(states.size() - 1));
    }

    @Test
    public void missingLocalFileStopsWithTheFileErrorToast() {
        ResourceChapterItem chapter = new ResourceChapterItem();
        MusicItem<?> missing = new MusicItem<>("file:///no/such/story.mp3", 2, chapter);

        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        PlayerController controller = (PlayerController) service.onBind(new Intent());
        controller.setPlayQueueAt(new ArrayList<MusicItem<?>>(Arrays.asList(missing)), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.hasNext());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.res_file_error_player),
                ShadowToast.getTextOfLatestToast());
    }
}
