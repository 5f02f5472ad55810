/*
 * Links the given compiled shaders into one GL program and exposes its handle. Construction throws
 * if the program cannot be created or linked, so any instance holds a linked program.
 */
package com.bitmovin.player.vr.shader;

import android.opengl.GLES20;

public class ShaderProgram {

  private static final org.slf4j.Logger LOG =
          org.slf4j.LoggerFactory.getLogger(ShaderProgram.class);

  /**
   * This initializer runs before the constructor body, so the zero check there sees its result.
   */
  private int handle = GLES20.glCreateProgram();
  
  public ShaderProgram(Shader... shaders) {
    if (handle == 0) {
      throw new RuntimeException("failed creating program");
    }

    for (Shader shader : shaders) {
      GLES20.glAttachShader(this.handle, shader.getHandle());
    }

    GLES20.glLinkProgram(this.handle);
    int[] linkStatus = new int[1];
    GLES20.glGetProgramiv(this.handle, GLES20.GL_LINK_STATUS, linkStatus, 0);
    if (linkStatus[0] != GLES20.GL_TRUE) {
      LOG.error("Could not link program: " + GLES20.glGetProgramInfoLog(this.handle));
      GLES20.glDeleteProgram(this.handle);
      throw new RuntimeException("failed creating program");
    }
  }

  public int getHandle() {
    return this.handle;
  }

}
