import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (java tools/AndroidPrep.java ...).
 * 1. Unzips each AAR listed in the given class-path files into target/aars/<name>/.
 * 2. Copies the classes of its classes.jar and libs/*.jar into target/classes (main AARs) or
 *    target/test-classes (test-only AARs), which kotlinc, javac and surefire already read.
 * 3. Rewrites the few aapt2-only constructs of AAR res/values (see fixValuesForAaptV1), declares
 *    every @+id up front, and runs aapt v1 once: R.java for the app package, for each AAR package
 *    whose R class some AAR class uses, and for --extra-r-packages (all via --extra-packages), and
 *    the resource apk (resources.ap_) that Robolectric reads in binary resources mode.
 * 4. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
 * 5. Empties target/classes and target/test-classes first, so that no class of a left-out file lingers.
 * 6. Copies the sources (--sources) less the files that --excluded names, one path a line relative to
 *    --sources, into --staged-sources, which kotlinc and javac compile.
 */
public class AndroidPrep {
    public static void main(String[] a) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < a.length; i += 2) o.put(a[i], a[i + 1]);
        Path target = Paths.get(o.get("--target"));
        if (o.containsKey("--staged-sources")) stage(Paths.get(o.get("--sources")), Paths.get(o.get("--excluded")), Paths.get(o.get("--staged-sources")));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path aarRoot = target.resolve("aars");
        List<Path> mainAars = readList(Paths.get(o.get("--main-aars"))), testAars = readList(Paths.get(o.get("--test-aars")));
        // nothing is compiled incrementally: start from empty class folders, so no class of a file that is now
        // left out (excluded-sources.txt) lingers from an earlier build
        for (Path dir : List.of(classes, testClasses))
            if (Files.exists(dir)) try (var walk = Files.walk(dir)) { walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }

        List<Path> resDirs = new ArrayList<>();
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        Set<String> rRefs = new HashSet<>();
        for (Path aar : mainAars) {
            Path dir = explode(aar, aarRoot);
            copyClasses(dir, classes);
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) packages.add(pkg);
            collectRReferences(dir.resolve("classes.jar"), rRefs);
        }
        for (Path aar : testAars) if (!mainAars.contains(aar)) copyClasses(explode(aar, aarRoot), testClasses);

        // R classes only for the AAR packages whose R some AAR class uses (aapt v1 puts every
        // resource into each extra package's R.java, so each one costs compile time)
        packages.retainAll(rRefs);
        String appPackage = o.get("--package");
        // packages of in-source modules that need an R class too, ':'-separated
        if (o.containsKey("--extra-r-packages") && !o.get("--extra-r-packages").isBlank())
            packages.addAll(Arrays.asList(o.get("--extra-r-packages").trim().split(":")));
        packages.remove(appPackage);
        Path rDir = Paths.get(o.get("--r-dir"));
        Path apk = Paths.get(o.get("--resource-apk"));
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("--aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", o.get("--manifest"), "-I", o.get("--framework-res"),
                "-S", o.get("--res")));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // aapt v1 resolves @id/x in one pass, so a reference placed before the @+id/x that defines it
        // fails ("No resource found that matches the given name"). Declare every @+id up front.
        List<Path> allRes = new ArrayList<>();
        allRes.add(Paths.get(o.get("--res")));
        allRes.addAll(resDirs);
        Path idsRes = aarRoot.resolve("_ids/res");
        writeIds(allRes, idsRes.resolve("values/ids.xml"));
        cmd.add("-S"); cmd.add(idsRes.toString());
        if (o.containsKey("--assets") && Files.isDirectory(Paths.get(o.get("--assets")))) { cmd.add("-A"); cmd.add(o.get("--assets")); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        System.out.println("[AndroidPrep] " + mainAars.size() + " main AARs, " + testAars.size() + " test AARs, "
                + resDirs.size() + " res dirs, R for " + appPackage + " + " + packages);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) { System.err.println("[AndroidPrep] aapt failed (" + rc + "): " + String.join(" ", cmd)); System.exit(rc); }

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + Paths.get(o.get("--manifest")).toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static void stage(Path src, Path excludedList, Path out) throws IOException {
        Set<String> excluded = new HashSet<>();
        if (Files.exists(excludedList))
            for (String l : Files.readAllLines(excludedList)) if (!l.isBlank() && !l.startsWith("#")) excluded.add(l.trim());
        if (Files.exists(out)) try (var walk = Files.walk(out)) {
            walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        int n = 0;
        try (var walk = Files.walk(src)) {
            for (Path f : (Iterable<Path>) walk::iterator) {
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                if (!Files.isRegularFile(f) || excluded.contains(rel)) continue;
                Files.createDirectories(out.resolve(rel).getParent());
                Files.copy(f, out.resolve(rel));
                n++;
            }
        }
        System.out.println("[AndroidPrep] " + n + " sources staged, " + excluded.size() + " left out (excluded-sources.txt)");
    }

    static void writeIds(List<Path> resDirs, Path out) throws IOException {
        Pattern p = Pattern.compile("@\\+id/([A-Za-z_][A-Za-z0-9_]*)");
        TreeSet<String> ids = new TreeSet<>();
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (var walk = Files.walk(res)) {
                for (Path f : (Iterable<Path>) walk::iterator) {
                    if (!f.toString().endsWith(".xml") || f.getParent().getFileName().toString().startsWith("values")) continue;
                    Matcher m = p.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("</resources>\n").toString());
    }

    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        for (String s : Files.readString(f).trim().split(Pattern.quote(File.pathSeparator)))
            if (s.endsWith(".aar")) out.add(Paths.get(s));
        return out;
    }

    /** Unzips aar into aarRoot/<file name without .aar> (version in the name keeps old copies apart). */
    static Path explode(Path aar, Path aarRoot) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = aarRoot.resolve(name);
        Path done = dir.resolve(".unzipped");
        if (Files.exists(done)) return dir;
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        fixValuesForAaptV1(dir.resolve("res"));
        Files.writeString(done, aar.toString());
        return dir;
    }

    /**
     * aapt v1 rejects two things that aapt2-era AARs contain in res/values*:
     * {@code <id name="x"/>} ("Found tag id where item is expected") and a format on an android:
     * attr inside declare-styleable ("Attribute "android:translationX" has already been defined").
     * Rewrite them to {@code <item type="id" name="x"/>} and {@code <attr name="android:..."/>}.
     */
    static void fixValuesForAaptV1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        Pattern id = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
        Pattern androidAttr = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?name=\"(android:[^\"]+)\"(?:\\s+format=\"[^\"]*\")?\\s*/>");
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path d : dirs) {
                try (DirectoryStream<Path> files = Files.newDirectoryStream(d, "*.xml")) {
                    for (Path f : files) {
                        String s = Files.readString(f);
                        String t = androidAttr.matcher(id.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>"))
                                .replaceAll("<attr name=\"$1\"/>")
                                // API 31's android:lStar (androidx.core 1.7+) is unknown to API 29's
                                // framework-res: a local attr named android_lStar keeps the same R
                                // field name (ColorStateListItem_android_lStar) that core's code reads.
                                .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                        if (!t.equals(s)) Files.writeString(f, t);
                    }
                }
            }
        }
    }

    static void copyClasses(Path dir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
        for (Path jar : jars) {
            try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                    Path out = dest.resolve(e.getName()).normalize();
                    if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                    Files.createDirectories(out.getParent());
                    Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Adds every package p for which a class in the jar names p/R$something. */
    static void collectRReferences(Path jar, Set<String> out) throws IOException {
        if (!Files.exists(jar)) return;
        Pattern ref = Pattern.compile("L?([A-Za-z0-9_$]+(?:/[A-Za-z0-9_$]+)*)/R\\$[a-z]+");
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                Matcher m = ref.matcher(new String(z.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
                while (m.find()) out.add(m.group(1).replace('/', '.'));
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }
}
