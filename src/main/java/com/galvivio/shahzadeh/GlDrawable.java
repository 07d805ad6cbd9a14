/*
 * One method renders the object into the GL context it is given.
 */
package com.galvivio.shahzadeh;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something that PageRenderer draws on every frame.
 */
public interface GlDrawable {

    void draw(GL10 gl);
}
