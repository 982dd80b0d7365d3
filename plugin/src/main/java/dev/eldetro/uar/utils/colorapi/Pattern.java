/*
 * A single-method contract that maps input text to processed text.
 */
package dev.eldetro.uar.utils.colorapi;

public interface Pattern {
    String process(String text);
}
