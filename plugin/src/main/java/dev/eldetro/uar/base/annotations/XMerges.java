package dev.eldetro.uar.base.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

/**
 * XMerges tracks all the changes made to a specific field over time, all within a single entity.
 * This feature utilizes a separate annotation called {@link XMerge}
 * The data shared by this annotation is for reference only.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@ApiStatus.Internal
public @interface XMerges {
    /**
     * This is the container for repeated XMerge entries on a field. Unlike XChanges and XInfo, it
     * uses RUNTIME retention, so reflection can read it.
     */
    XMerge[] value();
}
