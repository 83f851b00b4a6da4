/*
 * Holds a playlist with one empty item, and turns it into Gson JSON that is then URL-encoded as
 * UTF-8.
 */
package uk.co.quarator.smpan.fallback;

import annotations.Keep;
import media.MediaItem;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

@Keep
@Deprecated
final class PlaylistObject {
    private ArrayList<PlaylistItem> items = new ArrayList<>();
    private String title;

    public PlaylistObject(MediaItem settings) {
        PlaylistItem playlistItem = new PlaylistItem();
        items.add(playlistItem);
    }

    public String toUrlEncodedJson() throws UnsupportedEncodingException {
        // Gson leaves the null title out by default, so the JSON carries only the one-item list.
        return URLEncoder.encode(new Gson().toJson(this), "UTF-8");
    }

    public final class PlaylistItem {

    }
}
