// Stand-in for the B4A ExoPlayer wrapper (stubs/): a plain audio player on android.media.MediaPlayer.
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class SimpleExoPlayerWrapper {
    private MediaPlayer player;
    private boolean prepared, completed, playWhenReady;
    private long duration;

    public void Initialize(BA ba, String eventName) {
        Release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            if (p != player) return;
            prepared = true;
            duration = p.getDuration();
            if (playWhenReady) Play();
        });
        // Completion (or an error) reports position == duration, so the callers' polls end.
        mp.setOnCompletionListener(p -> { if (p == player) completed = true; });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == player) completed = true;
            return true;
        });
    }

    /** A source is the URL itself. */
    public Object CreateUriSource(String url) {
        return url;
    }

    /** A list source is the plain list of sources; the player plays its first one. */
    public Object CreateListSource(List sources) {
        return sources.getObject();
    }

    public void Prepare(Object source) {
        if (player == null) return;
        Object first = source instanceof java.util.List ? ((java.util.List<?>) source).get(0) : source;
        prepared = completed = playWhenReady = false;
        duration = 0;
        try {
            player.reset();
            player.setDataSource(String.valueOf(first));
            player.prepareAsync();
        } catch (Exception e) {
            BA.LogInfo("player: " + e);
            completed = true;
        }
    }

    public void Play() {
        if (player == null) return;
        if (!prepared) {
            playWhenReady = true;
            return;
        }
        completed = false;
        player.start();
    }

    /** Milliseconds; 0 before the source is prepared and after Release, the duration once complete. */
    public long getPosition() {
        if (player == null || !prepared) return 0;
        if (completed) return duration;
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : duration;
    }

    public void Release() {
        if (player != null) player.release();
        player = null;
        prepared = completed = playWhenReady = false;
        duration = 0;
    }
}
