import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music manager.
 */
public final class SoundManager {

        /** Volume level. */
        public static int volume = 100;
        /** Sound mode. 0 plays music and effects, 1 plays nothing, others play effects only. */
        public static int mode;

        static {
                // Sound starts muted (mode 1) until the menu sets a mode.
                mode = 1;
        }

        
        /**
         * Creates and loads a sound.
         * 
         * @param id
         *                id
         * @param type
         *                Sound_type
         * @return SoundPlayer
         */
        public static SoundPlayer loadSound(String id, int type) {
                SoundPlayer data = new SoundPlayer(id, null, type);
                data.load();
                return data;
        }

        /**
         * Play effect sound.
         * 
         * @param data
         *                SoundPlayer data
         */
        public final void playEffect(SoundPlayer data) {
                // Effects play in every mode except 1. Music plays only in mode 0.
                if (SoundManager.mode != 1) {
                        startPlayer(data);
                }
        }

        /**
         * Play background sound.
         * 
         * @param b
         *                b
         */
        public final void playMusic(SoundPlayer b) {
                if (SoundManager.mode == 0) {
                        startPlayer(b);
                }
        }

        /**
         * Starts playback from the beginning at the current volume.
         * 
         * @param data
         *                SoundPlayer data of Music
         */
        private void startPlayer(SoundPlayer data) {
                try {
                        if (data == null) {
                                return;
                        }

                        // A missing player is recreated by load. If loading fails, nothing plays.
                        if (data.player == null) {
                                releasePlayer(data);
                                data.load();
                        }

                        if (data.player == null) {
                                return;
                        }

                        // A closed player cannot start, so it is reloaded.
                        if (data.player.getState() == Player.CLOSED) {
                                data.load();
                        }

                        // Rewinding here makes every play start from the beginning.
                        if (data.player.getMediaTime() > 0) {
                                data.player.setMediaTime(0);
                        }

                        // setVolume
                        VolumeControl vc = (VolumeControl) data.player.getControl("VolumeControl");

                        if (vc != null) {
                                // VolumeControl takes 0..100. The menu sets 10..100.
                                vc.setLevel(volume);
                        }

                        // Any failure is swallowed, so playback just stays silent.
                        data.player.start();

                } catch (Exception exception) {
                }
        }// end startPlayer

        /**
         * release music.
         * 
         * @param data
         *                SoundPlayer data of Music.
         */
        public final void releasePlayer(SoundPlayer data) {
                try {
                        if (data == null) {
                                return;
                        }

                        // Missing or already closed players are left as they are.
                        if (data.player == null
                                        || data.player.getState() == Player.CLOSED) {
                                return;
                        }

                        stopPlayer(data);

                        data.player.close();

                        // Clearing the player makes startPlayer reload it next time.
                        data.player = null;
                } catch (Exception exception) {
                }// ignore
        }// end releasePlayer

        /** Stop and rewind. */
        public static void stopPlayer(SoundPlayer data) {
                try {
                        if (data == null) {
                                return;
                        }

                        if (data.player == null) {
                                return;
                        }

                        // Rewinding before stopping means a later start begins at the beginning.
                        data.player.setMediaTime(0);
                        data.player.stop();

                } catch (Exception exception) {
                }
        }// end stopPlayer

}// end class SoundManager
