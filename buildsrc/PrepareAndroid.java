/*
 * Runs once per build from main: it gathers AAR paths from two classpath files, unpacks each AAR
 * and copies its jar classes into the build output, then runs aapt once over the app's res plus
 * every unpacked res directory. The R.txt that aapt writes then supplies the final ids for a
 * second R class in each library's own package. unpack reads the static target field, which main
 * sets first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin before javac): unpacks the AARs that Maven resolved, puts their
 * classes into target/classes (test-only AARs into target/test-classes), runs Debian's aapt over the app's
 * res and the AARs' res to make R for the app and for each library package, and writes the config that
 * Robolectric reads to find the manifest and the resource apk.
 *
 * Arguments: basedir, framework-res.apk, file with the runtime classpath, file with the test classpath.
 */
public class PrepareAndroid {
    /**
     * Absolute paths set at the top of main; every output goes under target.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String framework = args[1];
        List<Path> runtime = aars(Paths.get(args[2]));
        List<Path> test = aars(Paths.get(args[3]));
        // Drops test AARs that are also on the runtime classpath, so each of those is unpacked
        // once, into classes; only identical paths count as equal.
        test.removeAll(runtime);

        List<Path> unpacked = new ArrayList<>();
        for (Path aar : runtime) unpacked.add(unpack(aar, target.resolve("classes")));
        for (Path aar : test) unpacked.add(unpack(aar, target.resolve("test-classes")));

        Path gen = target.resolve("generated-sources/aapt");
        // Wiped each run so R classes of libraries dropped since the last build do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        // --auto-add-overlay lets later -S directories add resources the first one lacks; -m
        // places R.java under package directories in -J.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", base.resolve("src/main/res").toString()));
        for (Path dir : unpacked) {
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's messages in the build log; a non-zero exit stops the build here.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appSymbols = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // R.txt lines read type, class, name, value. The limit of 4 keeps an array value such
            // as { 0x7f010001, 0x7f010002 } whole in f[3], and the key, e.g. "id title", matches
            // the same symbol in a library's R.txt.
            String[] f = line.split(" ", 4);
            appSymbols.put(f[1] + " " + f[2], line);
        }
        // Seeded with the app package so no library can overwrite the app R that aapt generated.
        Set<String> done = new HashSet<>(Set.of("com.yy.china.baseball"));
        for (Path dir : unpacked) {
            Path symbols = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Skips libraries without an R.txt or a package, and any package already written,
            // since done.add returns false on a duplicate.
            if (!Files.isRegularFile(symbols) || pkg == null || !done.add(pkg)) continue;
            writeLibraryR(pkg, Files.readAllLines(symbols), appSymbols, gen);
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The app's source manifest is named as the merged manifest; library manifests are not
        // merged into it.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.yy.china.baseball\n");
    }

    static List<Path> aars(Path classpathFile) throws IOException {
        List<Path> list = new ArrayList<>();
        // Splits on the platform path separator after trimming; entries not ending in .aar are
        // ignored, so an empty file yields an empty list.
        for (String entry : Files.readString(classpathFile).trim().split(File.pathSeparator)) {
            if (entry.endsWith(".aar")) list.add(Paths.get(entry));
        }
        return list;
    }

    /** Unzips an AAR once into target/aar/NAME and its jars' classes into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        Path stamp = dir.resolve(".unpacked");
        // Reuses an earlier unpack only when the stamp names this same classes directory and that
        // directory still exists; an AAR that moved between runtime and test scope is unpacked
        // again.
        if (Files.exists(stamp) && Files.readString(stamp).equals(classesDir.toString())
                && Files.exists(classesDir)) {
            return dir;
        }
        deleteTree(dir);
        Files.createDirectories(classesDir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Copies only the current entry, since ZipInputStream reports end of stream at the
                // end of each entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    extractJar(out, classesDir);
                }
            }
        }
        patchResources(dir.resolve("res"));
        // Written last, so a failure above leaves no stamp and the next run unpacks again.
        Files.writeString(stamp, classesDir.toString());
        return dir;
    }

    static void extractJar(Path jar, Path classesDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classesDir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt 1 rejects a few things written for aapt2 in the AARs' XML; rewrite them in the unpacked copy. */
    static void patchResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (var walk = Files.walk(res)) {
            files = walk.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        for (Path f : files) {
            String xml = Files.readString(f, StandardCharsets.UTF_8);
            // E.g. <id name="foo"/> becomes <item type="id" name="foo"/>, and <attr
            // name="android:textColor" format="color"/> loses format="color".
            String patched = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1");
            if (!patched.equals(xml)) Files.writeString(f, patched, StandardCharsets.UTF_8);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        // Takes the first package="..." anywhere in the file; no match gives null, and the library
        // is then skipped.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** A library's R with the app's final ids, for the symbols the library's R.txt declares. */
    static void writeLibraryR(String pkg, List<String> symbols, Map<String, String> app, Path gen) throws IOException {
        // TreeMap orders the nested classes by name, so the output is the same on each run.
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : symbols) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String own = app.get(f[1] + " " + f[2]);
            // Symbols missing from the app's R.txt are dropped; the type and value come from the
            // app's line.
            if (own == null) continue;
            String[] g = own.split(" ", 4);
            // "{ 0x7f010001 }" is emitted as "new int[] { 0x7f010001 }".
            String value = g[0].equals("int[]") ? "new int[] " + g[3] : g[3];
            classes.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static final ").append(g[0]).append(' ').append(f[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        classes.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n")
                .append(body).append("  }\n"));
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.toString());
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse order lists each path after its children, so contents are deleted before
            // their directory.
            for (Path f : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
