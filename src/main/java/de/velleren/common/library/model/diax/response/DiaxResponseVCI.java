/*
 * Response type with no fields beyond the base URI, source and missing flag.
 */
package de.velleren.common.library.model.diax.response;

class DiaxResponseVCI extends DiaxResponseBase {
    DiaxResponseVCI() {

    }
}
