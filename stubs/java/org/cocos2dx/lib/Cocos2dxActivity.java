// Stand-in for the game engine's host activity (the engine is not rebuilt): hosts the view that onCreateView gives, draws nothing.
package org.cocos2dx.lib;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class Cocos2dxActivity extends AppCompatActivity {

    protected FrameLayout mFrameLayout;
    protected String bookPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.activity = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
        showSplashLayout();
    }

    /**
     * The engine shows its loading screen here while a scene loads; subclasses draw it.
     */
    public void showSplashLayout() {
    }

    /**
     * The engine loads the book's scene from this folder; the stand-in only keeps it.
     */
    public void setBookPath(String path) {
        bookPath = path;
    }

    /**
     * With no engine thread, the task runs on the main thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    protected void onDestroy() {
        if (Cocos2dxHelper.activity == this) {
            Cocos2dxHelper.activity = null;
        }
        super.onDestroy();
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
