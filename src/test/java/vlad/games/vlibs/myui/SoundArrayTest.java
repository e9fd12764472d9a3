/*
 * Checks SoundArray against a Mockito audio mock. A sound loads when the array is built, from
 * sounds/<name>.ogg. It plays only while sound is on, and dispose releases the loaded Sound.
 */
package vlad.games.vlibs.myui;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import static org.junit.Assert.assertEquals;

public class SoundArrayTest {
    @Test public void playsOnlyWhileSoundIsOn() {
        Gdx.files = new HeadlessFiles();
        Gdx.audio = mock(Audio.class);
        Sound sound = mock(Sound.class);
        when(Gdx.audio.newSound(any(FileHandle.class))).thenReturn(sound);

        // Built with sound off, yet the file is still loaded at once, as the verify below shows.
        SoundArray click = new SoundArray(false, new String[]{"click_button"});
        ArgumentCaptor<FileHandle> file = ArgumentCaptor.forClass(FileHandle.class);
        verify(Gdx.audio).newSound(file.capture());
        assertEquals("sounds/click_button.ogg", file.getValue().path());

        // Play must not reach the Sound while sound is off; after setSound(true), one play gives
        // exactly one call.
        click.play();
        verify(sound, never()).play();
        click.setSound(true);
        click.play();
        verify(sound, times(1)).play();
        click.dispose();
        verify(sound).dispose();
    }
}
