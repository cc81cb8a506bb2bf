/*
 * A GL surface view whose renderer draws one flat triangle each frame.
 */
package main.test.opalyer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GameOpenGLES extends GLSurfaceView {

    public GameOpenGLES(Context context) {
        super(context);
        setRenderer(new GLRenderer(this));
    }

}
