// Stand-in for ExoPlayer's CompositeSequenceableLoader (obfuscated name i.e_2), not the real library.
package com.google.android.exoplayer2.i;

public class e_2 implements u {
    protected final u[] loaders;

    public e_2(u[] loaders) {
        this.loaders = loaders;
    }

    /** The smallest buffered position of the loaders that have not ended, or Long.MIN_VALUE when all have. */
    @Override
    public long getBufferedPositionUs() {
        long result = Long.MAX_VALUE;
        for (u loader : loaders) {
            long position = loader.getBufferedPositionUs();
            if (position != Long.MIN_VALUE) {
                result = Math.min(result, position);
            }
        }
        return result == Long.MAX_VALUE ? Long.MIN_VALUE : result;
    }
}
