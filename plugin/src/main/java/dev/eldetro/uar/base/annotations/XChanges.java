package dev.eldetro.uar.base.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

/**
 * XChanges is a source-only annotation that allows easy tracking of changes that have been made over time.
 * This feature utilizes a separate annotation called {@link XChange}
 * The data shared by this annotation is for reference only.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
@Documented
@ApiStatus.Internal
public @interface XChanges {
    /**
     * This is the container for repeated XChange entries. It applies to fields only and, with
     * SOURCE retention, is discarded at compile time.
     */
    XChange[] value();
}
