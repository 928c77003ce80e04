/*
 * Plays raw resources or URIs through MediaPlayer instances kept in the static mediaPlayers list,
 * so they can be stopped and released later. Each play call registers OnCompletionListenerMine,
 * which releases a player and drops it from the list when it finishes. Looping players never
 * finish, so only stop or freeMemory free them. The static soundOn flag gates every play path, and
 * playAndDieIfAnother keeps one exclusive player in mpToDieIfAnother.
 */
package com.belmerel.tools.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import java.io.IOException;
import java.util.LinkedList;

public class Sound {

    private static MediaPlayer mpToDieIfAnother;

    /**
     * controla si no se quiere que suene ninguna melodia
     */
    private static boolean soundOn = true;

    static LinkedList<MediaPlayer> mediaPlayers = new LinkedList<MediaPlayer>();
    private static String tag = "Sound";

    public static MediaPlayer play(Context context, int idMelodia, boolean loop) {
        MediaPlayer mp;
        // Returns null instead of playing when sound is off, so callers must handle a null player.
        if (!soundOn) {
            mp = null;
        } else {
            mp = MediaPlayer.create(context, idMelodia);
            mp.setOnCompletionListener(new Sound.OnCompletionListenerMine());
            mediaPlayers.add(mp);
            mp.setLooping(loop);
            mp.start();
        }
        return mp;
    }

    public static MediaPlayer play(Context context, Uri uri, boolean loop) {
        MediaPlayer mp;
        if (!soundOn) {
            mp = null;
        } else {
            mp = MediaPlayer.create(context, uri);
            try {
                // Exceptions from prepare are only printed; playback still starts.
                mp.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.setOnCompletionListener(new Sound.OnCompletionListenerMine());
            mediaPlayers.add(mp);
            mp.setLooping(loop);
            mp.start();
        }
        return mp;
    }

    public static class OnCompletionListenerMine implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
            synchronized (mediaPlayers) {
                mediaPlayers.remove(mp);
            }
        }
    }

    public static void stop() {
        Sound.freeMemory(true);
    }

    public static MediaPlayer playAndDieIfAnother(Context context, int idMelodia, boolean loop) {
        MediaPlayer mpTmp;
        if (!soundOn) {
            mpTmp = null;
        } else {
            // On the first call mpToDieIfAnother is null, or it may already have been released by
            // the completion listener. stop catches and prints the resulting exception.
            stop(mpToDieIfAnother);
            mpTmp = play(context, idMelodia, loop);
            mpToDieIfAnother = mpTmp;
        }
        return mpTmp;
    }

    public static void stop(MediaPlayer mp) {
        // Calls stop before release, so this also ends a looping player.
        try {
            mp.stop();
            mp.release();
            mediaPlayers.remove(mp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void freeMemory(boolean all) {
        // Walks backwards so that removing the current entry does not shift any index still to be
        // visited. Example: with [A playing, B finished] and all false, B is released and removed
        // while A stays.
        for (int i = Sound.mediaPlayers.size() - 1; i >= 0; i--) {
            MediaPlayer mp = Sound.mediaPlayers.get(i);
            if (!mp.isPlaying()) {
                try {
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (Sound.mediaPlayers) {
                    Sound.mediaPlayers.remove(mp);
                }
            } else if (all) {
                try {
                    mp.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (Sound.mediaPlayers) {
                    Sound.mediaPlayers.remove(mp);
                }
            }
        }
    }

    public static void playDelayed(int soundId, boolean loop, long delayMillis, View view) {

        // Runs play on the view's UI thread after delayMillis. soundOn is checked when the
        // Runnable runs, not when it is posted.
        view.postDelayed(new Sound.RunnablePlaySound(view.getContext(), soundId, loop), delayMillis);
    }

    public static class RunnablePlaySound implements Runnable {
        int id;
        boolean loop;
        Context context;
        public RunnablePlaySound(Context context, int id, boolean loop) {
            this.id = id;
            this.loop = loop;
            this.context = context;
        }
        @Override
        public void run() {
            Sound.play(context, id, loop);
        }
    }


    /**
     * si el valor es nulo cambia el estado de encendido a apagado o viceversa
     *
     * @param state nuevo estado, o null para alternarlo
     * @return el estado resultante
     */
    public static boolean setSoundOnOff(Boolean state) {
        if (state == null) {
            soundOn = !soundOn;
        } else {
            soundOn = state;
        }
        // Switching off also stops and releases every tracked player.
        if (!soundOn) {
            stop();
        }
        return soundOn;
    }
}
