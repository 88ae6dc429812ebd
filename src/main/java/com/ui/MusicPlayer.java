/*
 * Keeps one shared MIDI Player behind an on/off switch, reached through getInstance. setEnabled
 * stores the switch and then either calls play, which reloads the track and starts it looping, or
 * stop, which stops and closes the player. loadTrack builds the path folder + 0 + ".mid", which is
 * /mid/0.mid, and does nothing while music is off.
 */
package com.ui;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {
    private boolean musicOn = false;
    private Player player;
    private byte loopFlag;
    private String folder = "/mid/";
    private static MusicPlayer instance;

    public MusicPlayer() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * screen shares one player and one switch state.
     */
    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }

        return instance;
    }

    public final void setEnabled(boolean musicOn) {
        this.musicOn = musicOn;
        if (musicOn) {
            System.out.println(1111);
            this.play();
        } else {
            System.out.println(2222);
            this.stop();
        }

    }

    public final void loadTrack(byte track, byte loopFlag) {
        // loopFlag is set to -1 before any check, so play always calls setLoopCount(-1), which in
        // MMAPI loops without end.
        this.loopFlag = -1;
        if (this.musicOn) {
            if (this.player != null) {
                // The previous player is stopped and closed before a new one takes its place.
                this.stop();
            }

            String path;
            try {
                path = this.folder + 0 + ".mid";
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
                this.player.realize();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MediaException e) {
                e.printStackTrace();
            }

        }
    }

    public final void play() {
        this.loadTrack((byte) 0, (byte) -1);
        if (this.musicOn && this.player != null) {
            if (this.loopFlag == -1) {
                this.player.setLoopCount(-1);
            }

            try {
                // The player is stopped and deallocated before start, so every play call starts
                // the track from a released state.
                this.player.stop();
                this.player.deallocate();
                this.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * IllegalStateException and MediaException are swallowed, so stopping an already closed player
     * is silent; the player field is not cleared.
     */
    private void stop() {
        if (this.player != null) {
            try {
                this.player.stop();
                this.player.close();
            } catch (IllegalStateException ignored) {
            } catch (MediaException ignored) {
            }

        }
    }
}
