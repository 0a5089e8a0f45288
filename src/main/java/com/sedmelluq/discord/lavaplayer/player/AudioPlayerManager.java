package com.sedmelluq.discord.lavaplayer.player;

import org.jetbrains.annotations.Nullable;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManager;
import com.sedmelluq.discord.lavaplayer.tools.io.MessageInput;
import com.sedmelluq.discord.lavaplayer.tools.io.MessageOutput;
import com.sedmelluq.discord.lavaplayer.track.AudioItem;
import com.sedmelluq.discord.lavaplayer.track.AudioReference;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.DecodedTrackHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Core media manager that manages audio sources and players to load tracks, create players and process tracks.
 */
public interface AudioPlayerManager {
  /**
   * Shutdown the player manager and its threads.
   */
  void shutdown();

  /**
   * Enable GC monitoring.
   */
  void enableGcMonitoring();

  /**
   * Register a source manager.
   *
   * @param sourceManager the source manager to register
   */
  void registerSourceManager(AudioSourceManager sourceManager);

  /**
   * Register several source managers.
   *
   * @param sourceManagers the source managers to register
   */
  default void registerSourceManagers(AudioSourceManager... sourceManagers) {
    // Managers are registered one at a time, in array order. An empty array registers nothing. If
    // one call throws, the managers before it stay registered and the rest are skipped.
    for (AudioSourceManager manager : sourceManagers) {
      registerSourceManager(manager);
    }
  }

  /**
   * Retrieves a source manager of the given type which has been registered into this player manager.
   *
   * @param type the type of the source manager to find
   * @return source manager of the given type
   */
  <T extends AudioSourceManager> T source(Class<T> type);

  /**
   * @return Registered audio source managers.
   */
  List<AudioSourceManager> getSourceManagers();

  /**
   * Load an item by providing its identifier or search reference.
   *
   * @param identifier The identifier of the audio source to extract the AudioItem from.
   * @param resultHandler A result handler, which is used to communicate the result of the load.
   * @return A {@link Future} for the loading.
   */
  default Future<Void> loadItem(String identifier, AudioLoadResultHandler resultHandler) {
    // The identifier is wrapped in a reference with a null title. The returned future only tells
    // you when loading has finished. The loaded item or failure reaches the caller through
    // resultHandler, never through the future's value.
    return loadItem(new AudioReference(identifier, null), resultHandler);
  }

  /**
   * Load an item by providing its identifier or search reference.
   *
   * @param reference The reference of the audio source to extract the AudioItem from.
   * @param resultHandler A result handler, which is used to communicate the result of the load.
   * @return A {@link Future} for the loading.
   */
  Future<Void> loadItem(AudioReference reference, AudioLoadResultHandler resultHandler);

  /**
   * Load an item by providing its identifier or search reference on the same thread.
   *
   * @param identifier The identifier of the audio source to extract the AudioItem from.
   * @param resultHandler A result handler, which is used to communicate the result of the load.
   */
  default void loadItemSync(String identifier, AudioLoadResultHandler resultHandler) {
    // Same wrapping as loadItem. The load runs on the calling thread, so this blocks until
    // resultHandler has been called. Do not call it from a thread that must stay responsive, such
    // as a game tick or render thread.
    loadItemSync(new AudioReference(identifier, null), resultHandler);
  }

  /**
   * Load an item by providing its identifier or search reference on the same thread.
   *
   * @param reference The reference of the audio source to extract the AudioItem from.
   * @param resultHandler A result handler, which is used to communicate the result of the load.
   */
  void loadItemSync(AudioReference reference, AudioLoadResultHandler resultHandler);

  /**
   * Load an item synchronously without using the result handler by providing its identifier or search reference.
   *
   * @param reference The identifier of the audio source to extract the AudioItem from.
   * @return The audio item loaded from the reference, may be null.
   */
  default @Nullable AudioItem loadItemSync(String reference) {
    // No handler is involved, so a failed or empty lookup is not reported separately. A null
    // return means nothing was loaded, and callers must check for null before using the item.
    return loadItemSync(new AudioReference(reference, null));
  }

  /**
   * Load an item synchronously without using the result handler by providing its identifier or search reference.
   *
   * @param reference The reference of the audio source to extract the AudioItem from.
   * @return The audio item loaded from the reference, may be null.
   */
  @Nullable AudioItem loadItemSync(AudioReference reference);

  /**
   * Load an item by providing its identifier or search reference.
   *
   * @param orderingKey The ordering key to use when calling the result handler.
   * @param identifier The identifier of the audio source to extract the AudioItem from.
   * @param resultHandler A result handler, which is used to communicate the result of the load.
   * @return A {@link Future} for the loading.
   */
  default Future<Void> loadItemOrdered(Object orderingKey, String identifier, AudioLoadResultHandler resultHandler) {
    // Loads submitted with the same orderingKey have their resultHandler calls made in submission
    // order, even if a later load finishes first. Loads with different keys are not ordered
    // against each other.
    return loadItemOrdered(orderingKey, new AudioReference(identifier, null), resultHandler);
  }

  /**
   * Load an item by providing its identifier or search reference.
   *
   * @param orderingKey The ordering key to use when calling the result handler.
   * @param reference The reference of the audio source to extract the AudioItem from.
   * @param resultHandler A result handler, which is used to communicate the result of the load.
   * @return A {@link Future} for the loading.
   */
  Future<Void> loadItemOrdered(Object orderingKey, AudioReference reference, AudioLoadResultHandler resultHandler);

  /**
   * Write the track details to the output stream.
   *
   * @param output Message output stream.
   * @param track The track to be serialized
   * @throws IOException On IO error.
   */
  void encodeTrack(MessageOutput output, AudioTrack track) throws IOException;

  /**
   * Reads a serialized track instance from the input stream.
   *
   * @param input Message input stream.
   * @return The decoded audio track wrapped into a holder.
   * @throws IOException On IO error.
   */
  DecodedTrackHolder decodeTrack(MessageInput input) throws IOException;

  /**
   * @return Audio processing configuration
   */
  AudioConfiguration getConfiguration();

  /**
   * Checks whether seek ghosting is used, i.e. if AudioPlayer should continue playing audio while not yet playing audio
   * at the new location.
   */
  boolean isUsingSeekGhosting();

  /**
   * Set whether seek ghosting should be used, i.e. if AudioPlayer should continue playing audio while not yet playing audio
   * at the new location.
   *
   * @param useSeekGhosting Whether to use seek ghosting
   */
  void setUseSeekGhosting(boolean useSeekGhosting);

  /**
   * Get the number of milliseconds worth of audio which is kept in buffer for each player.
   */
  int getFrameBufferDuration();

  /**
   * Set the number of milliseconds worth of audio which is kept in buffer for each player.
   *
   * @param frameBufferDuration Number of milliseconds to buffer.
   */
  void setFrameBufferDuration(int frameBufferDuration);

  /**
   * Set threshold after which a track is considered stuck.
   *
   * @param trackStuckThreshold Threshold in milliseconds.
   */
  void setTrackStuckThreshold(long trackStuckThreshold);

  /**
   * Set threshold for cleaning up players.
   *
   * @param threshold Threshold in milliseconds.
   */
  void setPlayerCleanupThreshold(long threshold);

  /**
   * Set the number of items which can be loaded concurrently.
   *
   * @param itemLoaderThreadPoolSize The number of items which can be loaded concurrently.
   */
  void setItemLoaderThreadPoolSize(int itemLoaderThreadPoolSize);

  /**
   * Create a new player instance.
   *
   * @return A new configured audio player to be used with this player manager.
   */
  AudioPlayer createPlayer();

  /**
   * Configure the global HTTP client request configuration.
   *
   * @param configurator HTTP request configuration.
   */
  void setHttpRequestConfigurator(Function<RequestConfig, RequestConfig> configurator);

  /**
   * Configure the global HTTP client builder configuration.
   *
   * @param configurator HTTP client builder configuration.
   */
  void setHttpBuilderConfigurator(Consumer<HttpClientBuilder> configurator);
}
