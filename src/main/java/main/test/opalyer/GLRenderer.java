/*
 * Renders one translucent dark red triangle on a black background with OpenGL ES 1.x.
 * onSurfaceCreated enables culling, depth test and texturing and fills direct vertex and index
 * buffers. onSurfaceChanged sets the viewport to the whole surface. onDrawFrame clears the screen
 * and draws the triangle from those buffers each frame.
 */
package main.test.opalyer;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements GLSurfaceView.Renderer {

	final GameOpenGLES glView;

	GLRenderer(GameOpenGLES view) {
		glView = view;
	}

	FloatBuffer vertexBuffer;
	ShortBuffer indexBuffer;
	float[] vertexes = { -1f, -1f, 0,
			1f, -1f, 0,
			0, 1f, 0 };
	short[] indexes = { 0, 1, 2 };

	private void initTriangle() {
		// The buffers are direct and in native byte order so GL can read them; a float takes 4
		// bytes, so the nine coordinates need 36 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertexes.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertexes);
		// Rewinds to the start, since GL reads from the buffer's current position.
		vertexBuffer.position(0);
		ByteBuffer ibb = ByteBuffer.allocateDirect(indexes.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indexes);
		indexBuffer.position(0);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClearColor(0, 0, 0, 1);

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glColor4f(0.5f, 0, 0, 0.5f);

		// The draw reads the vertexes from this pointer once the vertex array is enabled.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT,
				indexBuffer);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Built here so the buffers exist before the first onDrawFrame uses them.
		initTriangle();
	}

}
