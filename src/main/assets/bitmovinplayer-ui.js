/*
 * Plain player UI: a control bar whose buttons call the native bridge that the player view
 * registers under the name "PlayerUI" (PlayerUIJavaScriptInterface). The bar polls the bridge
 * for the player state, then reports its size and calls uiReady() once it is built.
 */
(function () {
    'use strict';

    var bridge = window.PlayerUI;
    if (!bridge) {
        return;
    }

    var seeking = false;

    function el(tag, className, text) {
        var node = document.createElement(tag);
        node.className = className;
        if (text) {
            node.textContent = text;
        }
        return node;
    }

    function button(className, text, onClick) {
        var node = el('button', 'ui-button ' + className, text);
        node.type = 'button';
        node.addEventListener('click', onClick);
        return node;
    }

    function pad(value) {
        return (value < 10 ? '0' : '') + value;
    }

    function formatTime(seconds) {
        seconds = Math.max(0, Math.floor(seconds || 0));
        var h = Math.floor(seconds / 3600);
        var m = Math.floor(seconds / 60) % 60;
        var s = seconds % 60;
        return (h > 0 ? h + ':' + pad(m) : m) + ':' + pad(s);
    }

    var bar = el('div', 'ui-controlbar');
    var playButton = button('ui-playbacktogglebutton', 'Play', function () {
        if (bridge.isPlaying()) {
            bridge.pause();
        } else {
            bridge.play();
        }
        update();
    });
    var seekBar = el('input', 'ui-seekbar');
    seekBar.type = 'range';
    seekBar.min = 0;
    seekBar.max = 1000;
    seekBar.value = 0;
    var timeLabel = el('span', 'ui-playbacktimelabel', '0:00');
    var muteButton = button('ui-volumetogglebutton', 'Mute', function () {
        if (bridge.isMuted()) {
            bridge.unmute();
        } else {
            bridge.mute();
        }
        update();
    });
    var castButton = button('ui-casttogglebutton', 'Cast', function () {
        if (bridge.isCasting()) {
            bridge.castStop();
        } else {
            bridge.castVideo();
        }
        update();
    });
    var fullscreenButton = button('ui-fullscreentogglebutton', 'Fullscreen', function () {
        if (bridge.isFullscreen()) {
            bridge.exitFullscreen();
        } else {
            bridge.enterFullscreen();
        }
        update();
    });

    // Live streams map the bar onto the time-shift window (max time shift .. 0), VOD onto 0 .. duration.
    seekBar.addEventListener('input', function () {
        seeking = true;
    });
    seekBar.addEventListener('change', function () {
        var fraction = seekBar.value / 1000;
        if (bridge.isLive()) {
            bridge.timeShift(bridge.getMaxTimeShift() * (1 - fraction));
        } else {
            bridge.seek(bridge.getDuration() * fraction);
        }
        seeking = false;
        update();
    });

    function update() {
        playButton.textContent = bridge.isPlaying() ? 'Pause' : 'Play';
        muteButton.textContent = bridge.isMuted() ? 'Unmute' : 'Mute';
        fullscreenButton.textContent = bridge.isFullscreen() ? 'Exit fullscreen' : 'Fullscreen';
        castButton.style.display = bridge.isCastAvailable() || bridge.isCasting() ? '' : 'none';
        castButton.textContent = bridge.isCasting() ? 'Stop casting' : 'Cast';

        if (bridge.isLive()) {
            var maxTimeShift = bridge.getMaxTimeShift();
            var timeShift = bridge.getTimeShift();
            timeLabel.textContent = timeShift < 0 ? 'Live -' + formatTime(-timeShift) : 'Live';
            if (!seeking) {
                seekBar.value = maxTimeShift < 0 ? Math.round(1000 * (1 - timeShift / maxTimeShift)) : 1000;
            }
        } else {
            var duration = bridge.getDuration();
            var current = bridge.getCurrentTime();
            timeLabel.textContent = formatTime(current) + ' / ' + formatTime(duration);
            if (!seeking) {
                seekBar.value = duration > 0 ? Math.round(1000 * current / duration) : 0;
            }
        }
    }

    function reportSize() {
        bridge.setUiSizes(window.innerWidth, window.innerHeight);
    }

    function start() {
        bar.appendChild(playButton);
        bar.appendChild(seekBar);
        bar.appendChild(timeLabel);
        bar.appendChild(muteButton);
        bar.appendChild(castButton);
        bar.appendChild(fullscreenButton);
        document.body.appendChild(bar);

        window.addEventListener('resize', reportSize);
        window.setInterval(update, 500);
        update();
        reportSize();
        bridge.uiReady();
    }

    if (document.readyState === 'loading') {
        document.addEventListener('DOMContentLoaded', start);
    } else {
        start();
    }
}());
