/*
 * Runtime-retained field annotation holding an array of Realm FieldAttribute values, readable
 * through reflection.
 */
package com.syvolin.snssdk.realm;

import io.realm.FieldAttribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value= RetentionPolicy.RUNTIME)
@Target(value= ElementType.FIELD)
public @interface RetainedAttribute {
    FieldAttribute[] value();
}
