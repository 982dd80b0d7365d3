/*
 * Declares a single-method contract that turns one input string into an output string.
 */
package dev.eldetro.uar.utils.rgb;

public interface Pattern {
    String process(String input);
}
