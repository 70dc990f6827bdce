/*
 * Checked exception for library failures; it adds no fields or message.
 */
package de.velleren.common.library.exception;

public class LibraryException extends Exception {}
