/*
 * Loads short game sounds into a SoundPool and a looping background track into a MediaPlayer. All
 * sound comes from asset .wav files. Volume and mute settings are read from the ScoreStore's
 * SharedPreferences every time they are needed, so stored changes apply on the next call.
 * applyMusicVolume runs at the end of construction and can be called again after settings change.
 * play looks up a loaded sound by name and plays it at the current effects volume.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.telrovex.game.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;

public final class SoundManager {
    public final MainActivity context;
    public final ScoreStore settings;
    public final SoundPool soundPool;
    public final AudioAttributes audioAttributes;
    /**
     * Maps a sound name such as "jump" to the id that SoundPool.load returned; names whose asset
     * failed to open or load are absent.
     */
    public final LinkedHashMap soundIds;
    public MediaPlayer musicPlayer;
    /**
     * play does nothing while this is false.
     */
    public boolean loaded;

    public SoundManager(MainActivity context, ScoreStore settings) {
        this.context = context;
        this.settings = settings;
        this.audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // At most eight effect streams play at once; SoundPool stops lower-priority streams when
        // more are requested.
        this.soundPool = new SoundPool.Builder()
                .setMaxStreams(8)
                .setAudioAttributes(this.audioAttributes)
                .build();
        this.soundIds = new LinkedHashMap();

        List<String> soundNames = ListUtils.asList(new String[]{
                "jump",
                "echo",
                "point",
                "item",
                "item_end",
                "hit",
                "fireball",
                "boss_intro",
                "explosion",
                "victory",
                "click",
                "test",
                "enemy",
                "stone"
        });

        // Each name is read from "<name>.wav" in the assets, so "hit" loads hit.wav.
        for (String name : soundNames) {
            try {
                AssetFileDescriptor fd = this.context.getAssets().openFd(name + ".wav");

                try {
                    // Priority 1 is passed for every sound. SoundPool loads asynchronously, so the
                    // returned id can be stored before the data is ready.
                    int id = this.soundPool.load(fd, 1);

                    this.soundIds.put(name, id);
                } catch (Throwable inner) {
                    // The descriptor and the failure go to Closeables.closeSuppressed before
                    // rethrowing, so the outer catch skips just this name.
                    Closeables.closeSuppressed(fd, inner);
                    throw inner;
                }

                Closeables.closeSuppressed(fd, null);
            } catch (Exception e) {
                // A sound that cannot be loaded is skipped.
            }
        }

        // The music player is stored only after setDataSource, setLooping and prepare have all
        // succeeded. On any exception the player made so far is released and musicPlayer ends up
        // null, and the volume code then leaves music alone.
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioAttributes(this.audioAttributes);

            AssetFileDescriptor musicFd = this.context.getAssets().openFd("music.wav");

            try {
                mediaPlayer.setDataSource(musicFd.getFileDescriptor(), musicFd.getStartOffset(), musicFd.getLength());
            } catch (Throwable throwable) {
                Closeables.closeSuppressed(musicFd, throwable);
                throw throwable;
            }

            musicFd.close();
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            this.musicPlayer = mediaPlayer;
        } catch (Exception e) {
            if (mediaPlayer != null) mediaPlayer.release();
            this.musicPlayer = null;
        }

        // Applies the stored music volume to the newly prepared player, or does nothing if music
        // failed to load.
        applyMusicVolume();
    }

    /**
     * Muted music gives 0.0 on both channels. Otherwise "musicVolume" is used, defaulting to 0.5
     * when never stored; for example, fresh preferences play music at half volume.
     */
    public final void applyMusicVolume() {
        boolean muted = ((SharedPreferences) settings.prefs).getBoolean("musicMuted", false);
        float volume;

        if (muted) {
            volume = 0.0f;
        } else {
            volume = ((SharedPreferences) settings.prefs).getFloat("musicVolume", 0.5f);
        }

        if (this.musicPlayer != null) {
            this.musicPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Returns "sfxVolume" from preferences, or 0.8 when it was never saved.
     */
    public final float getSfxVolume() {
        return ((SharedPreferences) this.settings.prefs).getFloat("sfxVolume", 0.8f);
    }

    public final void play(String name) {
        // Playback requires loaded to be true and "sfxMuted" to be false or unset; a name that has
        // no loaded id is silently ignored.
        if (loaded && !((SharedPreferences) settings.prefs).getBoolean("sfxMuted", false)) {
            Integer soundId = (Integer) soundIds.get(name);

            if (soundId != null) {
                // Plays at the same volume on both channels, priority 1, loop 0 so it plays once,
                // at normal rate 1.0.
                soundPool.play(soundId.intValue(), getSfxVolume(), getSfxVolume(), 1, 0, 1.0f);
            }
        }
    }
}
