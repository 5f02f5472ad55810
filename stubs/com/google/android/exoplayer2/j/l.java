// Stand-in for ExoPlayer's TextRenderer (obfuscated j.l): decodes the selected subtitle file with the factory's
// decoder and hands the cues of the playback position to the output whenever they change. Draws nothing.
package com.google.android.exoplayer2.j;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.x;

import java.util.Collections;
import java.util.List;

public final class l implements x {
    private final TextOutput output;
    private final Handler outputHandler;
    private final h_2 decoderFactory;
    private Subtitle subtitle;
    private String shown = "";

    public l(TextOutput output, Looper outputLooper, h_2 decoderFactory) {
        this.output = output;
        this.outputHandler = new Handler(outputLooper);
        this.decoderFactory = decoderFactory;
    }

    @Override
    public void setSample(Format format, byte[] data) {
        subtitle = null;
        if (format != null && data != null && decoderFactory.supportsFormat(format)) {
            try {
                subtitle = decoderFactory.createDecoder(format).decode(data, data.length);
            } catch (g_2 e) {
                Log.w("TextRenderer", "Subtitle decoding failed", e);
            }
        }
        update(Collections.<Cue>emptyList());
    }

    @Override
    public void render(long positionUs) {
        List<Cue> cues = subtitle == null ? null : subtitle.getCues(positionUs);
        update(cues == null ? Collections.<Cue>emptyList() : cues);
    }

    private void update(final List<Cue> cues) {
        StringBuilder key = new StringBuilder();
        for (Cue cue : cues) {
            key.append(cue.text != null ? "t" + cue.text
                    : cue.c != null ? "b" + cue.c.getWidth() + "x" + cue.c.getHeight() : "-").append('\u0000');
        }
        if (key.toString().equals(shown)) {
            return;
        }
        shown = key.toString();
        outputHandler.post(new Runnable() {
            @Override
            public void run() {
                output.onCues(cues);
            }
        });
    }
}
