/*
 * Stand-in for Fabric Loader's Environment annotation (net.fabricmc.api.Environment): marks code
 * present on one side only. The stand-in game loads everything in one process, so it only documents.
 */
package net.fabricmc.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The side the annotated element belongs to. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.PACKAGE})
@Documented
public @interface Environment {
	EnvType value();
}
