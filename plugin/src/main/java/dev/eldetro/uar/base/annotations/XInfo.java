package dev.eldetro.uar.base.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

/**
 * XInfo is a source-only annotation that records when a specific option has been added, or considered for deprecation and/or removal.
 * The data shared by this annotation is for reference only.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
@Documented
@ApiStatus.Internal
public @interface XInfo {
    /**
     * since is required on every use. removedSince may be omitted. Applies to fields only and is
     * discarded at compile time.
     */
    String since();
    String removedSince() default "";
}
