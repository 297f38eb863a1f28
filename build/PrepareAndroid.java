/*
 * A single main fills two lists before calling aapt. unpackAar adds each main-scope AAR's manifest
 * package to packages and each AAR's res folder to resDirs, and main then turns these into
 * --extra-packages and -S arguments. Class files take one path whichever jar they come from:
 * unpackClasses and rewriteJar both pass them through rename, which rewrites type names by prefix
 * from a two-column table. The steps must stay in this order, because aapt needs every res folder
 * first and the properties file is written only after aapt exits with 0.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step run by Maven before compiling (there is no Android SDK or Gradle here):
 * 1. unpacks the AARs that target/aars holds: their classes (classes.jar and libs/*.jar) into
 *    target/classes (test AARs into target/test-classes), with old support-library class names
 *    rewritten to their AndroidX names, and their res folders for aapt;
 * 2. rewrites the Kotlin synthetic-views compiler plugin for the non-embeddable compiler;
 * 3. runs Debian's aapt: R.java for the app and every AAR package, and the resource apk;
 * 4. writes the test_config.properties that tells Robolectric where the manifest and resources are.
 * Arguments: the project folder and framework-res.apk.
 */
public class PrepareAndroid {

    /** Old names (as prefixes) that some AARs still use, and their AndroidX names; first match wins. */
    static final String[][] SUPPORT_TO_ANDROIDX = {
            {"android/support/v4/app/Activity", "androidx/core/app/Activity"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/arch/lifecycle/", "androidx/lifecycle/"},
    };

    /**
     * A single prefix pair for the compiler plugin. For example,
     * org/jetbrains/kotlin/com/intellij/a/B becomes com/intellij/a/B, and names outside that
     * prefix stay as they are.
     */
    static final String[][] EMBEDDED_TO_PLAIN = {{"org/jetbrains/kotlin/com/intellij/", "com/intellij/"}};

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path frameworkRes = Path.of(args[1]);
        Path target = project.resolve("target");
        // Holds the manifest packages of main-scope AARs, without duplicates. The app's own res
        // folder is added first, so it leads the -S list ahead of every AAR's folder.
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(project.resolve("src/main/res"));
        for (String scope : new String[]{"main", "test"}) {
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            // Files.list throws when target/aars/main or target/aars/test is missing, so both
            // folders must exist even when empty.
            try (Stream<Path> aars = Files.list(target.resolve("aars").resolve(scope))) {
                // Sorting by path fixes the order of packages and resDirs, and of class files:
                // when two AARs hold the same entry, the AAR sorted later overwrites it. Only the
                // packages list is swapped for a throwaway one in test scope; resDirs is shared,
                // so a test AAR with res still adds an -S folder.
                for (Path aar : (Iterable<Path>) aars.sorted()::iterator) {
                    // Test AARs (Robolectric's) bring classes only; R is made for the app's own.
                    unpackAar(aar, classes, target.resolve("aar-res"),
                            scope.equals("main") ? packages : new ArrayList<>(), resDirs);
                }
            }
        }
        rewriteJar(target.resolve("tools/kotlin-android-extensions.jar"),
                target.resolve("tools/android-extensions.jar"), EMBEDDED_TO_PLAIN);

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.apk");
        Path rDir = target.resolve("generated-sources/aapt");
        Files.createDirectories(rDir);
        // -m puts R.java in package folders under -J. --extra-packages takes the names joined by
        // colons: for example, [a.b, c.d] gives a.b:c.d, and one more R class is made for each
        // name.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-J", rDir.toString(),
                "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // Each res folder becomes its own -S pair in list order: the app's folder, then those of
        // the main AARs, then those of any test AARs that have res.
        for (Path res : resDirs) {
            aapt.add("-S");
            aapt.add(res.toString());
        }
        // inheritIO sends aapt's output to this process's console. A non-zero exit throws below,
        // so a failed run writes no properties file.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Robolectric reads com/android/tools/test_config.properties from the test classpath,
        // which is why the file goes under test-classes.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Paths are written as they were built from args[0], so a relative project folder gives
        // relative paths, which are read against the tests' working folder.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.jy.gogogo\n");
    }

    static void unpackAar(Path aar, Path classes, Path resRoot, List<String> packages, List<Path> resDirs)
            throws IOException {
        // The file name without .aar names the AAR's folder; for example, foo-1.0.aar unpacks its
        // res into aar-res/foo-1.0/res.
        String name = aar.getFileName().toString().replace(".aar", "");
        Path res = resRoot.resolve(name).resolve("res");
        boolean hasRes = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String path = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                // On a ZipInputStream, readAllBytes reads only the current entry, so each inner
                // jar is handed over whole and the loop goes on with the next AAR entry.
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    unpackClasses(zip.readAllBytes(), classes);
                } else if (path.startsWith("res/")) {
                    Path out = res.resolve(path.substring(4));
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    hasRes = true;
                } else if (path.equals("AndroidManifest.xml")) {
                    // Only the first package="…" attribute counts, decoded with the default
                    // charset. A manifest without one adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes()));
                    if (m.find() && !packages.contains(m.group(1))) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        if (hasRes) {
            resDirs.add(res);
        }
    }

    static void unpackClasses(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String path = entry.getName();
                // Directories and all of META-INF are skipped except .kotlin_module files, which
                // the Kotlin compiler needs to find a library's top-level declarations.
                if (entry.isDirectory() || (path.startsWith("META-INF/") && !path.endsWith(".kotlin_module"))) {
                    continue;
                }
                byte[] bytes = zip.readAllBytes();
                if (path.endsWith(".kotlin_module") && tooNewForKotlin17(bytes)) {
                    continue;
                }
                Path out = classes.resolve(path);
                Files.createDirectories(out.getParent());
                Files.write(out, path.endsWith(".class") ? rename(bytes, SUPPORT_TO_ANDROIDX) : bytes);
            }
        }
    }

    /** A .kotlin_module starts with its metadata version: Kotlin 1.7 reads up to 1.8. */
    static boolean tooNewForKotlin17(byte[] module) {
        java.nio.ByteBuffer version = java.nio.ByteBuffer.wrap(module);
        // The buffer is big-endian. The first int counts the version numbers that follow; major
        // and minor are read when present, and a missing one counts as 0. For example, a count of
        // 3 followed by 1 and 8 gives false, 1 and 9 or 2 and 0 give true, and a count of 0 gives
        // false. Fewer than four bytes throw BufferUnderflowException.
        int size = version.getInt();
        int major = size > 0 ? version.getInt() : 0;
        int minor = size > 1 ? version.getInt() : 0;
        return major > 1 || (major == 1 && minor > 8);
    }

    static void rewriteJar(Path in, Path out, String[][] table) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream result = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                byte[] bytes = zip.readAllBytes();
                // A fresh ZipEntry carries only the name, so each entry is recompressed with
                // default settings and loses its timestamps. Directory entries are copied as empty
                // entries.
                result.putNextEntry(new ZipEntry(entry.getName()));
                result.write(entry.getName().endsWith(".class") ? rename(bytes, table) : bytes);
                result.closeEntry();
            }
        }
    }

    static byte[] rename(byte[] classFile, String[][] table) {
        ClassReader reader = new ClassReader(classFile);
        // Flags 0 on the writer and on accept keep the read max-stack values and frames as they
        // are. Renaming changes names only, never instructions, so these values stay valid, and
        // ClassRemapper also renames the types inside frames.
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassRemapper(writer, new Remapper() {
            @Override
            public String map(String internalName) {
                // The first matching prefix in table order wins, so longer prefixes must come
                // first. For example, android/support/v4/view/ViewPager$OnPageChangeListener
                // becomes androidx/viewpager/widget/ViewPager$OnPageChangeListener, while
                // android/support/v4/view/ViewCompat falls to the general entry and becomes
                // androidx/core/view/ViewCompat.
                for (String[] pair : table) {
                    if (internalName.startsWith(pair[0])) {
                        return pair[1] + internalName.substring(pair[0].length());
                    }
                }
                return internalName;
            }
        }), 0);
        return writer.toByteArray();
    }
}
