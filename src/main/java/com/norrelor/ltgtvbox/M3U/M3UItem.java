/*
 * Holds one playlist entry's fields, filled by M3UParser from an #EXTINF line and its URL line,
 * and read back from the favourites table by DatabaseHelper. toString joins only duration, name,
 * group and URL, so comparisons by toString ignore logo, type, extras, plugin and tag.
 */
package com.norrelor.ltgtvbox.M3U;

/**
 * One playlist entry: the attributes and name of its #EXTINF line and the stream URL on the line
 * after it. The tag is set only for entries read back from the favourites table.
 */
public class M3UItem {

    /**
     * Stays 0 when the #EXTINF text has no leading number; live channels in the playlists shown
     * use -1.
     */
    private int mDuration;
    private String mChannelName;
    private String mStreamURL;
    private String mGroupTitle;
    private String mLogoURL;
    private String mType;
    private String mDLNAExtras;
    private String mPlugin;
    private String mTag;

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getStreamURL() {
        return mStreamURL;
    }

    public void setStreamURL(String streamURL) {
        mStreamURL = streamURL;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public String getLogoURL() {
        return mLogoURL;
    }

    public void setLogoURL(String logoURL) {
        mLogoURL = logoURL;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getDLNAExtras() {
        return mDLNAExtras;
    }

    public void setDLNAExtras(String DLNAExtras) {
        mDLNAExtras = DLNAExtras;
    }

    public String getPlugin() {
        return mPlugin;
    }

    public void setPlugin(String plugin) {
        mPlugin = plugin;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    @Override
    public String toString() {
        return mDuration + " " + mChannelName + " [" + mGroupTitle + "] " + mStreamURL;
    }
}
