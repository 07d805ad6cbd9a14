// Stand-in for the GPU: a GL10 that keeps the textures loaded into it and records what each frame
// draws, so that PageRenderer's callbacks can run where no GL surface is ever made (Robolectric).
package com.galvivio.shahzadeh;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class GpuStandIn implements InvocationHandler {

    /** A texture as loaded: its size and its RGBA pixels. */
    public static class Texture {
        public final int width;
        public final int height;
        final ByteBuffer pixels;

        Texture(int width, int height, ByteBuffer pixels) {
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }

        /** The colour at x, y as ARGB. */
        public int color(int x, int y) {
            int i = (y * width + x) * 4;
            return (pixels.get(i + 3) & 0xff) << 24 | (pixels.get(i) & 0xff) << 16
                    | (pixels.get(i + 1) & 0xff) << 8 | (pixels.get(i + 2) & 0xff);
        }
    }

    /** One glDrawArrays: the texture bound and the x, y pairs of the vertices. */
    public static class Draw {
        public final Texture texture;
        public final float[] vertices;

        Draw(Texture texture, float[] vertices) {
            this.texture = texture;
            this.vertices = vertices;
        }
    }

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);
    /** What the last frame drew, in order; glClear starts a frame. */
    public final List<Draw> draws = new ArrayList<>();
    private final Map<Integer, Texture> textures = new HashMap<>();
    private int nextTexture = 1;
    private int boundTexture;
    private FloatBuffer vertexPointer;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        switch (method.getName()) {
            case "glClear":
                draws.clear();
                break;
            case "glGenTextures":
                for (int i = 0; i < (int) args[0]; i++) {
                    ((int[]) args[1])[(int) args[2] + i] = nextTexture++;
                }
                break;
            case "glBindTexture":
                boundTexture = (int) args[1];
                break;
            case "glTexImage2D":
                // The pixels are kept by reference, not copied as real GL copies them at this
                // call, so later writes to the buffer change the stored texture.
                textures.put(boundTexture, new Texture((int) args[3], (int) args[4], (ByteBuffer) args[8]));
                break;
            case "glVertexPointer":
                vertexPointer = (FloatBuffer) args[3];
                break;
            case "glDrawArrays":
                // Reads two floats per vertex from position 0, ignoring the first index, size and
                // stride that real GL honours.
                float[] vertices = new float[(int) args[2] * 2];
                FloatBuffer buffer = vertexPointer.duplicate();
                buffer.position(0);
                buffer.get(vertices);
                draws.add(new Draw(textures.get(boundTexture), vertices));
                break;
            default:
                break;
        }
        return method.getReturnType() == int.class ? 0 : null;
    }
}
