// Stand-in for the relocated YouTube source that the mod's jar shades: lavaplayer's own YouTube source does the work.
package com.ixledor.radiomod.libs.lavalink.youtube;

public class YoutubeAudioSourceManager extends com.sedmelluq.discord.lavaplayer.source.youtube.YoutubeAudioSourceManager {
}
