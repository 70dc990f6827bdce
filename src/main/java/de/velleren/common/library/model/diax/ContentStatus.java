/*
 * Three states that ContentSetStatus entries can carry for a piece of content.
 */
package de.velleren.common.library.model.diax;

public enum ContentStatus {
    VALID, UPDATE, REMOVE
}
