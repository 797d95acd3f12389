/*
 * Prepares Android library resources and classes for a plain JVM build. main unpacks each aar
 * once, extracts its jars into the class output directories, and copies each library's res into a
 * rewritten form. It then runs aapt over the app and library resources and checks each library's
 * R.txt against the app's symbols. If symbols are missing, it copies their definitions from the
 * excluded support libraries and runs aapt a second time. It finishes by writing per-library R
 * sources and the test properties file. The static base and target must be set by main before aapt
 * or writeLibraryRs run. .done markers let later runs skip unpacking and rewriting.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven at generate-sources (java build/Resources.java BASEDIR TARGET).
 *
 * Unpacks the aars that maven-dependency-plugin copied to TARGET/aars/{main,test}, puts their
 * classes on the main (or test) class path by extracting them into TARGET/classes (or
 * test-classes), runs Debian's aapt over the app's and the libraries' resources to make R and the
 * resource apk, writes an R class for each library package holding that library's symbols with the
 * app's values, and writes the test_config.properties that Robolectric reads.
 */
public class Resources {
    /**
     * Passed to aapt with -I as the framework resources that the app's resources link against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * aapt generates the R for this package itself, so writeLibraryRs skips any library that
     * declares it; the test config also names it as the custom package.
     */
    static final String APP_PACKAGE = "in.bralenex.app";
    /** The old support library: its resources clash with androidx, so only what is missing is taken. */
    static final Pattern SUPPORT = Pattern.compile("^(appcompat-v7|recyclerview-v7|support-|animated-vector-drawable).*");

    /**
     * Absolute paths taken from the two arguments at the start of main; aapt and writeLibraryRs
     * resolve against base, so both need main to have set it first.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        target = Path.of(args[1]).toAbsolutePath();
        Path unpacked = target.resolve("aars/unpacked");
        // Main aar names are read first so that a test aar with the same file name is skipped,
        // which keeps each library unpacked, listed and extracted only once, into the main output.
        Set<String> mainAars = names(target.resolve("aars/main"));
        List<Path> libs = new ArrayList<>();
        for (String dir : new String[]{"main", "test"}) {
            for (String aar : names(target.resolve("aars/" + dir))) {
                if (dir.equals("test") && mainAars.contains(aar)) {
                    continue;
                }
                // The aar's file name without its extension names its unpack directory, e.g.
                // foo-1.0.aar unpacks to aars/unpacked/foo-1.0.
                Path out = unpacked.resolve(aar.replaceAll("\\.aar$", ""));
                // The marker is written only after unzip returns, so an unpack cut short is done
                // again on the next run while a finished one is skipped.
                if (!Files.exists(out.resolve(".done"))) {
                    unzip(target.resolve("aars/" + dir + "/" + aar), out, null);
                    Files.writeString(out.resolve(".done"), "");
                }
                Path classes = target.resolve(dir.equals("main") ? "classes" : "test-classes");
                List<Path> jars = new ArrayList<>();
                // classes.jar goes first and the jars under libs/ follow in listing order; all are
                // extracted into one directory with REPLACE_EXISTING, so a later jar's entry
                // overwrites an earlier one of the same name.
                jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    // A listed jar that does not exist, such as an aar without classes.jar, is
                    // passed over.
                    if (Files.exists(jar)) {
                        // META-INF/ entries are left out except .kotlin_module files, as unzip
                        // decides.
                        unzip(jar, classes, "META-INF/");
                    }
                }
                // Every library is kept here, including ones without resources, because their
                // R.txt and manifest are still read later.
                libs.add(out);
            }
        }

        Path resOut = target.resolve("aars/res");
        List<Path> resDirs = new ArrayList<>();
        List<Path> supportRes = new ArrayList<>();
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            // A library with no res directory, or one holding only directories, adds no -S
            // argument.
            if (!Files.isDirectory(res) || isEmpty(res)) {
                continue;
            }
            // The rewritten copy goes to aars/res/<library dir>, and a sibling .done file marks it
            // finished, as in the unpack step.
            Path fixed = resOut.resolve(lib.getFileName());
            Path done = resOut.resolve(lib.getFileName() + ".done");
            if (!Files.exists(done)) {
                fixResources(res, fixed);
                Files.writeString(done, "");
            }
            (SUPPORT.matcher(lib.getFileName().toString()).matches() ? supportRes : resDirs).add(fixed);
        }

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r");
        Path extra = target.resolve("aars/support-extra/res");
        // Cleared on every run so that only definitions extracted in this run reach the second
        // aapt pass.
        deleteTree(extra);
        // First pass, without extra; the map keys are "type name" and the values are "javatype
        // value", as readSymbols builds them.
        Map<String, String> app = aapt(resDirs, null, gen, symbols);
        Set<String> missing = missingSymbols(libs, app);
        // The second pass runs only if something is missing and there is a support directory to
        // search; found counts the definitions matched, which can be fewer than missing.
        if (!missing.isEmpty() && !supportRes.isEmpty()) {
            int found = extractDefinitions(supportRes, missing, extra);
            System.out.println("Resources: " + missing.size() + " symbols the libraries use are not in androidx; "
                    + found + " taken from the support library");
            app = aapt(resDirs, extra, gen, symbols);
            // Recomputed so that the message below reports only what is still absent after the
            // second pass.
            missing = missingSymbols(libs, app);
        }
        if (!missing.isEmpty()) {
            System.out.println("Resources: still missing " + missing);
        }
        // This must follow the last aapt call, because every aapt call deletes gen and would
        // remove these files.
        writeLibraryRs(libs, app, gen);

        // Placed under test-classes so the file sits on the test class path; base and symbols are
        // absolute, so the paths written are absolute too.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + symbols.resolve("resources.ap_") + "\n"
                        + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Runs aapt and answers the app's symbols, "type name" to value. */
    static Map<String, String> aapt(List<Path> resDirs, Path extra, Path gen, Path symbols) throws Exception {
        // gen is wiped so that R sources from an earlier pass or earlier library Rs do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m creates package directories under -J, and --auto-add-overlay lets later -S
        // directories add resources rather than only override. aapt takes the first -S directory
        // that holds a resource, so the app's own res, listed first, wins and extra only fills
        // gaps.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (extra != null && Files.isDirectory(extra)) {
            cmd.add("-S");
            cmd.add(extra.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", symbols.resolve("resources.ap_").toString()));
        // Standard error is merged into standard output, and the output is read to the end before
        // waitFor so the process cannot stall on a full pipe; the text is printed only on failure.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed");
        }
        // --output-text-symbols writes R.txt into the symbols directory, and its contents become
        // the answer.
        return readSymbols(symbols.resolve("R.txt"));
    }

    /**
     * Each R.txt line is "javatype type name value", e.g. "int string app_name 0x7f0b0001" becomes
     * key "string app_name" with value "int 0x7f0b0001". The limit of 4 keeps a styleable array
     * value such as "{ 0x1, 0x2 }" whole. Lines with fewer parts are skipped, a later duplicate
     * key replaces an earlier one, and a missing file gives an empty map.
     */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (!Files.exists(rTxt)) {
            return map;
        }
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                map.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
            }
        }
        return map;
    }

    /**
     * Collects each key in any library's R.txt that the app's map lacks; the ordered set counts a
     * key shared by several libraries once.
     */
    static Set<String> missingSymbols(List<Path> libs, Map<String, String> app) throws IOException {
        Set<String> missing = new LinkedHashSet<>();
        for (Path lib : libs) {
            for (String key : readSymbols(lib.resolve("R.txt")).keySet()) {
                if (!app.containsKey(key)) {
                    missing.add(key);
                }
            }
        }
        return missing;
    }

    /** One R class per library package, with that library's symbols and the values aapt gave the app. */
    static void writeLibraryRs(List<Path> libs, Map<String, String> app, Path gen) throws IOException {
        // TreeMaps sort the packages, and each package's symbols, so the generated sources come
        // out in a stable order.
        Map<String, Map<String, String>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path manifest = lib.resolve("AndroidManifest.xml");
            Map<String, String> symbols = readSymbols(lib.resolve("R.txt"));
            // A library without a manifest or without symbols gets no R.
            if (!Files.exists(manifest) || symbols.isEmpty()) {
                continue;
            }
            // The first package="..." attribute found in the manifest text is taken as the
            // library's package.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!m.find() || m.group(1).equals(APP_PACKAGE)) {
                continue;
            }
            String pkg = m.group(1);
            // A hand-written R.java for the package under src/main/java is used instead, so none
            // is generated.
            if (Files.exists(base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java"))) {
                continue;
            }
            // Libraries that share a package merge into one R, and for the same key the later
            // library's value replaces the earlier one.
            Map<String, String> own = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (Map.Entry<String, String> e : symbols.entrySet()) {
                // The app's value is used so ids match the resource apk, and the library's own
                // value is kept only where the app lacks the symbol.
                own.put(e.getKey(), app.getOrDefault(e.getKey(), e.getValue()));
            }
        }
        for (Map.Entry<String, Map<String, String>> e : byPackage.entrySet()) {
            Map<String, List<String>> byType = new TreeMap<>();
            for (Map.Entry<String, String> s : e.getValue().entrySet()) {
                // Key "styleable Foo" gives type styleable and field Foo; value "int[] { 0x1, 0x2
                // }" becomes the initializer "new int[] { 0x1, 0x2 }", while "int 0x7f010001"
                // becomes just 0x7f010001.
                String[] key = s.getKey().split(" ");
                String[] value = s.getValue().split(" ", 2);
                String v = value[0].equals("int[]") ? "new int[] " + value[1] : value[1];
                byType.computeIfAbsent(key[0], k -> new ArrayList<>())
                        .add("        public static " + value[0] + " " + key[1] + " = " + v + ";");
            }
            // Each symbol type becomes a nested class R.<type>, emitted in sorted order.
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : byType.entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n");
                t.getValue().forEach(l -> sb.append(l).append('\n'));
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path file = gen.resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString());
        }
    }

    /**
     * Copies the definitions of the missing symbols from the support library's resources: value
     * entries from res/values*, and whole files elsewhere. Answers how many were found.
     */
    static int extractDefinitions(List<Path> supportRes, Set<String> missing, Path out) throws IOException {
        // Styleables are declared with a declare-styleable tag, so the search key uses that tag
        // name; e.g. "styleable Foo" becomes "declare-styleable Foo".
        Set<String> names = new LinkedHashSet<>();
        for (String key : missing) {
            String[] k = key.split(" ");
            names.add((k[0].equals("styleable") ? "declare-styleable" : k[0]) + " " + k[1]);
        }
        Set<String> found = new LinkedHashSet<>();
        Map<String, StringBuilder> values = new TreeMap<>();
        // Matches either a self-closing tag or one running to the closing tag of the same name
        // (\1), non-greedily; DOTALL lets the body span lines. Group 2 holds the attributes.
        Pattern entry = Pattern.compile(
                "<(declare-styleable|attr|style|dimen|color|string|bool|integer|item|array|string-array|integer-array|plurals|drawable)\\b([^>]*?)(/>|>.*?</\\1>)",
                Pattern.DOTALL);
        for (Path res : supportRes) {
            try (Stream<Path> dirs = Files.list(res)) {
                for (Path dir : dirs.filter(Files::isDirectory).collect(Collectors.toList())) {
                    String folder = dir.getFileName().toString();
                    // The qualifiers are dropped from the folder name, e.g. values-v21 gives
                    // values and drawable-hdpi gives drawable.
                    String type = folder.split("-")[0];
                    try (Stream<Path> files = Files.list(dir)) {
                        for (Path file : files.collect(Collectors.toList())) {
                            if (type.equals("values")) {
                                Matcher m = entry.matcher(Files.readString(file));
                                while (m.find()) {
                                    Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(2));
                                    if (!n.find()) {
                                        continue;
                                    }
                                    String tag = m.group(1);
                                    Matcher t = Pattern.compile("type=\"([^\"]+)\"").matcher(m.group(2));
                                    // An item such as <item type="dimen" name="x"> counts as
                                    // dimen, and string-array and integer-array both count as
                                    // array, which matches the types R.txt uses.
                                    String kind = tag.equals("item") && t.find() ? t.group(1)
                                            : tag.replace("string-array", "array").replace("integer-array", "array");
                                    // Dots and colons become underscores as in R.txt, e.g.
                                    // Widget.AppCompat becomes Widget_AppCompat.
                                    String name = n.group(1).replace('.', '_').replace(':', '_');
                                    if (names.contains(kind + " " + name)) {
                                        // Entries are grouped under their original folder, so
                                        // qualified values stay qualified in the output.
                                        values.computeIfAbsent(folder, k -> new StringBuilder()).append(m.group()).append('\n');
                                        found.add(kind + " " + name);
                                    }
                                }
                            } else {
                                // Everything from the first dot on is removed, so abc_ic.xml gives
                                // abc_ic and a.9.png gives a.
                                String name = file.getFileName().toString().replaceAll("\\..*$", "");
                                if (names.contains(type + " " + name)) {
                                    Path dest = out.resolve(folder).resolve(file.getFileName());
                                    Files.createDirectories(dest.getParent());
                                    // If the same file is found in several support directories,
                                    // the later copy replaces the earlier one.
                                    Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING);
                                    found.add(type + " " + name);
                                }
                            }
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, StringBuilder> e : values.entrySet()) {
            Path dest = out.resolve(e.getKey()).resolve("support_extra.xml");
            Files.createDirectories(dest.getParent());
            // The android and app namespace prefixes are declared because the copied entries may
            // use them.
            Files.writeString(dest, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources"
                    + " xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " xmlns:app=\"http://schemas.android.com/apk/res-auto\">\n" + e.getValue() + "</resources>\n");
        }
        // found is a set of "kind name", so a definition matched in several folders counts only
        // once.
        return found.size();
    }

    /** Copies a library's res/ and rewrites the three forms that aapt 1 rejects. */
    static void fixResources(Path res, Path out) throws IOException {
        // The output is cleared first so that files removed from the source do not remain in the
        // copy.
        deleteTree(out);
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = out.resolve(res.relativize(file).toString());
                Files.createDirectories(dest.getParent());
                // Files that are not XML are copied unchanged.
                if (!file.toString().endsWith(".xml")) {
                    Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String xml = Files.readString(file);
                // An element such as <id name="x"/> becomes <item type="id" name="x"/>.
                xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // The format attribute is dropped from attr declarations of android: attributes,
                // whether it comes after the name or before it.
                xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
                // Every @id/ reference becomes @+id/, so an id that is referenced but never
                // declared is still created.
                xml = xml.replace("\"@id/", "\"@+id/");
                Files.writeString(dest, xml);
            }
        }
    }

    /**
     * Gives the aar file names in sorted order, or an empty set if the directory does not exist.
     */
    static Set<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new LinkedHashSet<>();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).sorted()
                    .collect(Collectors.toCollection(LinkedHashSet::new));
        }
    }

    /**
     * True when the tree has no regular file anywhere, even if it has subdirectories.
     */
    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.noneMatch(Files::isRegularFile);
        }
    }

    /**
     * With a null skipPrefix every file entry is extracted.
     */
    static void unzip(Path zip, Path out, String skipPrefix) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix)
                        && !e.getName().endsWith(".kotlin_module"))) {
                    continue;
                }
                // Entries whose normalized path falls outside out, e.g. "../x", are skipped.
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) {
                    continue;
                }
                Files.createDirectories(dest.getParent());
                // Reading from z stops at the end of the current entry, so each copy takes only
                // that entry's bytes.
                Files.copy(z, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorting paths in reverse puts children before their parents, so each directory is
            // already empty when it is deleted; a failed delete is rethrown unchecked.
            s.sorted((a, b) -> b.compareTo(a)).forEach(p -> {
                try {
                    Files.delete(p);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
