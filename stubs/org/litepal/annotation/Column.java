// Stand-in for LitePal's @Column annotation (org.litepal ORM library): per-field column options.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean unique() default false;

    String defaultValue() default "";

    boolean ignore() default false;
}
