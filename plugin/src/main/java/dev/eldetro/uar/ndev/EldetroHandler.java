/*
 * Groups one instance each of the cache, configuration, message feedback, sound feedback, update
 * and hooks handlers. All of them are created eagerly with this object and exposed through
 * getters, so callers reach the shared handler state through a single holder.
 */
package dev.eldetro.uar.ndev;

import dev.eldetro.uar.ndev.handlers.CacheHandler;
import dev.eldetro.uar.ndev.handlers.ConfigHandler;
import dev.eldetro.uar.ndev.handlers.HooksHandler;
import dev.eldetro.uar.ndev.handlers.MessageFeedbackHandler;
import dev.eldetro.uar.ndev.handlers.SoundFeedbackHandler;
import dev.eldetro.uar.ndev.handlers.UpdateHandler;

public class EldetroHandler {

    /**
     * The fields are final, so every call to a getter returns the same handler object for the life
     * of this holder.
     */
    private final CacheHandler cacheHandler = new CacheHandler();
    public CacheHandler getCacheHandler() { return cacheHandler; }

    private final ConfigHandler configurationHandler = new ConfigHandler();
    public ConfigHandler getConfigurationHandler() { return configurationHandler; }

    private final MessageFeedbackHandler messageFeedbackHandler = new MessageFeedbackHandler();
    public MessageFeedbackHandler getMessageFeedbackHandler() { return messageFeedbackHandler; }

    private final SoundFeedbackHandler soundFeedbackHandler = new SoundFeedbackHandler();
    public SoundFeedbackHandler getSoundFeedbackHandler() { return soundFeedbackHandler; }

    private final UpdateHandler updateHandler = new UpdateHandler();
    public UpdateHandler getUpdateHandler() { return updateHandler; }

    private final HooksHandler hooksHandler = new HooksHandler();
    public HooksHandler getHooksHandler() { return hooksHandler; }
}
