/*
 * Keeps one sound's enabled flag, name, volume and pitch, read back unchanged through getters,
 * with no checks on any value; volume and pitch stay 0 until set.
 */
package dev.eldetro.uar.ndev.objects;

/**
 * Plain holder of one sound's settings from sounds.yml, filled through its setters.
 */
public class SoundObject {

    /**
     * Boxed, so it is null until setEnabled runs, and unboxing it before then throws
     * NullPointerException.
     */
    private Boolean enabled;
    private String name;
    private float volume, pitch;

    public Boolean getEnabled() { return enabled; }

    public String getName() { return name; }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
}
