package de.velleren.connected.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity whose soft keyboard is hidden when the user taps outside an input field.
 * BaseActivity reads it at run time through getClass().getAnnotations().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HideKeyboardInterface {
}
