/*
 * Each name is loaded once, when the array is built; play() then picks among the loaded sounds,
 * and setSound() mutes or unmutes them later without unloading any. dispose() frees every sound
 * and empties the array, so any later play() returns at once.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Sounds loaded from the assets' "sounds/name.ogg"; play() plays one of them, a random one where
 * several are given, and only while sound is on.
 */
public class SoundArray {
    private static final String TAG = "__DEBUG__ SoundArray";
    private static final String FOLDER = "sounds/", EXT = ".ogg";
    private final Array<Sound> sounds = new Array<>();
    private boolean isSound;
    private DebugGdx debug = new DebugGdx(false, TAG);

    public SoundArray(boolean isSound, String[] names) {
        this.isSound = isSound;
        // A name maps to "sounds/<name>.ogg" in the internal assets, so "card" is read from
        // "sounds/card.ogg".
        for (String name : names) sounds.add(Gdx.audio.newSound(Gdx.files.internal(FOLDER + name + EXT)));
    }

    public void play() {
        if (!isSound || sounds.isEmpty()) return;
        // The upper bound of MathUtils.random(int) is inclusive, so with three sounds the index is
        // 0, 1 or 2, and a single sound is always index 0.
        int index = MathUtils.random(sounds.size - 1);
        debug.write("play(), index:%s", index);
        sounds.get(index).play();
    }

    public void setSound(boolean isSound) {
        this.isSound = isSound;
    }

    public void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    public void dispose() {
        for (Sound sound : sounds) sound.dispose();
        sounds.clear();
    }
}
