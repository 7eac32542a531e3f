package com.evronia.yayagushi.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.ApiServer;

/**
 * The audio detail page of a resource from the stand-in catalogue ("Why the Sky is Blue": chapter
 * 1 free, chapter 2 paid).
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
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void audioDetailShowsChaptersAndDescriptionAndAPaidChapterAsksToBuy() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 102L);
        final ResourceDetailActivity activity = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        runUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView chapters = activity.findViewById(R.id.recyclerView);
        assertEquals(2, chapters.getAdapter().getItemCount());
        chapters.measure(0, 0);
        chapters.layout(0, 0, 800, 600);
        TextView second = chapters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.section_name_tv);
        assertEquals("Scattering", second.getText().toString());

        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dlg_payment") != null);
        assertNotNull("a paid chapter asks to buy", activity.getSupportFragmentManager().findFragmentByTag("dlg_payment"));

        activity.findViewById(R.id.desc_iv).performClick();
        runUntil(() -> activity.findViewById(R.id.resource_des_tv) != null);
        TextView desc = activity.findViewById(R.id.resource_des_tv);
        assertEquals("Light and colour for little ones.", desc.getText().toString());
        assertTrue(desc.isShown());
    }
}
