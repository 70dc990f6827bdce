/*
 * An empty class with no fields or methods.
 */
package de.velleren.common.library.managers;

public class UpdateFirmwareManager {
}
