package dev.eldetro.uar.perms;

/**
 * The permission nodes the plugin checks. UARPermHandler maps each to its node name.
 */
public enum UARPerm {
    ADMIN,
    ADMIN_RELOAD,
    ADMIN_VERSION,
    ADMIN_NOW,
    ADMIN_DELAY,
    ADMIN_STOP,
    ADMIN_DEBUG,
    ADMIN_DEBUGINFO,
    ADMIN_LICENSE,
    STAFF_NOTIFY_DELAY
}
