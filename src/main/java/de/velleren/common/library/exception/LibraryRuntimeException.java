/*
 * Unchecked counterpart for library failures, also without fields or message.
 */
package de.velleren.common.library.exception;

public class LibraryRuntimeException extends RuntimeException {}
