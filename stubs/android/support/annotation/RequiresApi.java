/* Stand-in for the Android Support Library's @RequiresApi annotation: records the minimum API level (documentation only). */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface RequiresApi {
    // There is no value() element, unlike the library's annotation, so @RequiresApi(21) does not
    // compile here.
    int api() default 1;
}
