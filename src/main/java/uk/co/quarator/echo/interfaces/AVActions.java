/*
 * Declares the audio/video reporting calls: setters describe the current media and player, and the
 * av*Event methods report playback events. Both Echo and Delegate extend it, so the same calls
 * exist on the public facade and on each delegate.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.WindowState;

public interface AVActions {

    void setMedia(Media media);

    void setMediaPlaybackBitrate(int bitrate);

    void setMediaCDN(String mediaCDN);

    void setMediaCodec(String mediaCodec);

    void setMediaLength(long mediaLength);

    void setPlayerName(String playerName);

    void setPlayerVersion(String playerVersion);

    void setPlayerVolume(int volume);

    void setPlayerDelegate(PlayerDelegate playerDelegate);

    void setPlayerIsSubtitled(boolean isSubtitled);

    void setPlayerIsPopped(boolean isPopped);
    
    void setPlayerWindowState(WindowState windowState);

    /**
     * Each event takes the play position as a long plus a map of extra labels; fast-forward and
     * rewind also take an int duration.
     */
    void avPlayEvent(long playPos, HashMap<String, String> data);

    void avPauseEvent(long playPos, HashMap<String, String> data);

    void avSeekEvent(long playPos, HashMap<String, String> data);

    void avBufferEvent(long playPos, HashMap<String, String> data);

    void avEndEvent(long playPos, HashMap<String, String> data);

    void avFastForwardEvent(long playPos, int duration, HashMap<String, String> data);

    void avRewindEvent(long playPos, int duration, HashMap<String, String> data);

    void avUserActionEvent(String interactionType, String actionName, long playPos, HashMap<String, String> data);
}
