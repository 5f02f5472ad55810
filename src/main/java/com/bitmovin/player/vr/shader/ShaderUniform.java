/*
 * Looks up a uniform's location in a program once, then sends values to it with the GL call chosen
 * by the declared type. GL applies these calls to whichever program is currently in use.
 */
package com.bitmovin.player.vr.shader;

import android.opengl.GLES20;

public class ShaderUniform {
  public enum UniformType { U1i, U1f, U2fv, U1fv, UMatrix4fv };

  private int location;
  private UniformType type;

  public ShaderUniform(final String name, UniformType type, int program) {
    this.type = type;
    // GL returns -1 for a name that is not an active uniform, and uniform calls at location -1 are
    // ignored.
    this.location = GLES20.glGetUniformLocation(program, name);
  }

  public void setFloat(float value) {
    switch(this.type) {
      case U1i: GLES20.glUniform1i(this.location, (int)value);  break;
      case U2fv: GLES20.glUniform2fv(this.location, 1, new float[] {value}, 0);  break;
      case U1f: GLES20.glUniform1f(this.location, value);  break;
      case UMatrix4fv: GLES20.glUniformMatrix2fv(this.location, 1, false, new float[] { value }, 0);  break;
    }
  }

  public void setFloats(float[] values) {
    // Types with no case here send nothing.
    switch(this.type) {
      case U1fv: GLES20.glUniform1fv(this.location, 1, values, 0);  break;
      case U2fv: GLES20.glUniform2fv(this.location, 1, values, 0);  break;
      case UMatrix4fv: GLES20.glUniformMatrix4fv(this.location, 1, false, values, 0);  break;
    }
  }
}
