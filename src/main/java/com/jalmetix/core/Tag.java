/*
 * A class annotation kept at run time and carrying one string, so tools can read it by reflection
 * and decide how to treat the class.
 */
package com.jalmetix.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class for tools, such as "editable" for the ones an editor may add to a scene.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Tag {
    String value();
}
