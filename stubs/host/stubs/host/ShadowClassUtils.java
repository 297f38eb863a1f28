package stubs.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;

/**
 * Host stand-in for ARouter's route scan. On a device ARouter lists the route classes from the
 * app's dex files; the Robolectric host has none, so this lists the classes of that package from
 * the class path (folders and jars). Wired in robolectric.properties.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        String folder = packageName.replace('.', '/') + '/';
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            File[] classFiles = new File(file, folder).listFiles((dir, name) -> name.endsWith(".class"));
            if (classFiles != null) {
                for (File classFile : classFiles) {
                    classNames.add(packageName + '.' + classFile.getName().replace(".class", ""));
                }
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    jar.stream().map(java.util.zip.ZipEntry::getName).filter(name -> name.startsWith(folder)
                            && name.endsWith(".class") && name.indexOf('/', folder.length()) < 0)
                            .forEach(name -> classNames.add(name.substring(0, name.length() - 6).replace('/', '.')));
                }
            }
        }
        return classNames;
    }
}
