// Stand-in for the NELO2 SDK's configuration annotation (not served): put on the Application class, read
// by nelo/log/NeloLog2.init(Application).
package nelo.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigAnnotation {
    String projectKey();

    String projectVersion() default "1.0";

    String neloUrl() default "";

    String deviceName() default "";

    boolean debug() default false;

    boolean logcatMain() default false;

    boolean logcatRadio() default false;

    boolean logcatEvents() default false;

    String headerText() default "";

    String logText() default "";
}
