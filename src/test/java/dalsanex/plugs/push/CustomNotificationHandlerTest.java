/*
 * Follows a push click from dealWithCustomAction through each activity it leads to: the handler
 * opens LogoActivity with the push's yaya link as data, LogoActivity starts HomeActivity, and
 * HomeActivity opens ResourceDetailActivity for the link's publish value. Each step builds the
 * next activity from the intent the previous one started, so the intent's data and extras are what
 * carry the link along.
 */
package dalsanex.plugs.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.logo.ui.activity.LogoActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppHost;
import server.ApiServer;

/**
 * A clicked push opens the app on the page that its "yaya" link names, through the launch screen and home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class CustomNotificationHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Test
    public void aClickedPushOpensThePageItsLinkNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user agreed to the terms on the first start
        app.getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).apply();
        // The params query value is URL-encoded JSON; its publishValue 101 must arrive as the
        // detail page's id extra.
        String link = "yaya://open?params=" + Uri.encode("{\"publishType\":24,\"publishValue\":\"101\"}");
        // The body has after_open set to go_custom and the link as custom, the case handed to
        // dealWithCustomAction here.
        UMessage message = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom").put("custom", link)));

        new CustomNotificationHandler().dealWithCustomAction(app, message);

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(link, launch.getDataString());

        // LogoActivity runs with the terms preference already set to accepted, and the
        // HomeActivity intent it starts is taken as the next step.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        Intent home = shadowOf(logo).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // The manifest's services are made bindable before HomeActivity is built.
        AppHost.serveBoundServices(app);
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent page = shadowOf(homeActivity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), page.getComponent().getClassName());
        // The link's publishValue string arrives as a long extra; the default 0 would mean the
        // extra was absent.
        assertEquals(101L, page.getLongExtra("id", 0));
        // a later push goes to this home (onNewIntent), not to a second one over it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
    }
}
