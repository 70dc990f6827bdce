/*
 * Defines a marker annotation with no members that applies to types, is kept at runtime and is
 * inherited by subclasses of an annotated class.
 */
package de.velleren.common.library.dongle.ident;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IdentLock {

}
