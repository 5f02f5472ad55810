package com.bitmovin.player.vr.shader;

import android.opengl.GLES20;

/**
 * A compiled GL shader, vertex or fragment, to be linked into a {@link ShaderProgram}. A current
 * GL context must exist when it is built.
 */
public class Shader {

  private int handle;

  /**
   * @param type   GLES20.GL_VERTEX_SHADER or GLES20.GL_FRAGMENT_SHADER
   * @param source the shader's GLSL source
   */
  public Shader(int type, String source) {
    handle = GLES20.glCreateShader(type);
    if (handle == 0) {
      throw new RuntimeException("failed creating shader");
    }
    GLES20.glShaderSource(handle, source);
    GLES20.glCompileShader(handle);
    int[] compileStatus = new int[1];
    GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
    if (compileStatus[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetShaderInfoLog(handle);
      GLES20.glDeleteShader(handle);
      throw new RuntimeException("failed compiling shader: " + log);
    }
  }

  public int getHandle() {
    return handle;
  }
}
