// Stand-in for ExoPlayer's CompositeSequenceableLoader, not the real library.
package com.google.android.exoplayer2.source;

public class CompositeSequenceableLoader implements SequenceableLoader {
    protected final SequenceableLoader[] loaders;

    public CompositeSequenceableLoader(SequenceableLoader[] loaders) {
        this.loaders = loaders;
    }

    /** The smallest buffered position of the loaders that have not ended, or Long.MIN_VALUE when all have. */
    @Override
    public long getBufferedPositionUs() {
        long result = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long position = loader.getBufferedPositionUs();
            if (position != Long.MIN_VALUE) {
                result = Math.min(result, position);
            }
        }
        return result == Long.MAX_VALUE ? Long.MIN_VALUE : result;
    }
}
