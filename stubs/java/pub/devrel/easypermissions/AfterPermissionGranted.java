// Stand-in for pub.devrel.easypermissions' AfterPermissionGranted (the library is served only in
// 3.0.0, built on AndroidX, which clashes with the support library this code uses): marks the
// method EasyPermissions runs once every permission of the request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
