// Stand-in for ExoPlayer's TextRenderer: decodes the selected subtitle file with the factory's
// decoder and hands the cues of the playback position to the output whenever they change. Draws nothing.
package com.google.android.exoplayer2.text;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.Renderer;

import java.util.Collections;
import java.util.List;

public final class TextRenderer implements Renderer {
    private final TextOutput output;
    private final Handler outputHandler;
    private final SubtitleDecoderFactory decoderFactory;
    private Subtitle subtitle;
    private String shown = "";

    public TextRenderer(TextOutput output, Looper outputLooper, SubtitleDecoderFactory decoderFactory) {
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
            } catch (SubtitleDecoderException e) {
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
                    : cue.bitmap != null ? "b" + cue.bitmap.getWidth() + "x" + cue.bitmap.getHeight() : "-").append('\u0000');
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
