/*
 * Prepares Maven-resolved Android libraries for a plain JVM build by unpacking them, patching
 * their resources for aapt v1 and running aapt once over the app and all libraries. main drives a
 * single pass: each listed AAR is unzipped, its jars go into target/classes, its res folder is
 * filtered by dropNewerThanFramework and fixValues and queued as an -S overlay, and its manifest
 * package is paired with its R.txt. aapt writes the app's R.java and a merged R.txt into
 * target/aar; only after that can writeLibraryRs read the R.txt and addNavigationClass patch the
 * R.java. The static counters missing and dropped are filled along the way for the closing
 * summary, and frameworkAttrs caches one aapt dump for every later lookup.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Makes the AARs that Maven resolved usable by javac, kotlinc, surefire and Robolectric.
 * Run (by exec-maven-plugin, generate-sources) as:
 *   java tools/AarPrep.java <basedir> <app.package> <aar list file> [<build dir>]
 * The list file is written by dependency:build-classpath (includeTypes=aar), in Maven's
 * resolution order (= aapt overlay priority: the first -S wins).
 *  1. unpacks every AAR into target/aar/NAME, and its classes.jar + libs/*.jar into target/classes
 *  2. makes AAR resources readable for aapt v1 + the API 29 framework: drops res folders for API > 29
 *     (values-v31 ...), rewrites <id name=".."/> and <dimen>30%</dimen>, drops an attr listed twice in
 *     one declare-styleable and the format of android: attrs there; declares every @+id up front
 *     (aapt v1 rejects "@id/x" before "@+id/x"); copies the app's res with res/navigation -> res/xml
 *  3. aapt package: the app's R.java (final ids) and target/resources.ap_ (binary resources + manifest);
 *     then, like AGP, one R.java per library package holding only the symbols of that library's R.txt
 *  4. target/test-classes/com/android/tools/test_config.properties for Robolectric
 * Env: AAPT (default aapt), ANDROID_JAR (default Debian's API 29 framework-res.apk), ANDROID_API (29).
 */
public class AarPrep {
    /**
     * Matches both `<id name="x"/>` and `<id name="x"></id>` (whitespace only inside); group 1 is
     * the name that fixValues moves into an `<item type="id">`.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Group 2 is a signed number with % or %p, such as "30%" or "-12.5%p"; a dimen holding a plain
     * size like "4dp" does not match and stays as it is.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    /**
     * DOTALL plus the reluctant body makes each declare-styleable match up to its own closing tag,
     * so groups 1 to 3 (open tag, body, close tag) never span two styleables.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Group 1 is the attr name, including an "android:" prefix; the match ends at "/>" or at the
     * first "</attr>" after it, so the enum or flag children of an attr go with it when it is
     * dropped.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    /**
     * Only the name characters listed are taken: "@+id/button_ok" gives "button_ok".
     */
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Takes the package attribute of the manifest element; used to tell library packages from the
     * app's own.
     */
    static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage=\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath().normalize();
        // The optional fourth argument moves all output; without it everything goes under
        // <basedir>/target.
        Path target = args.length > 3 ? Paths.get(args[3]).toAbsolutePath().normalize() : base.resolve("target");
        String appPkg = args[1];
        Path list = Paths.get(args[2]);
        Path aarDir = target.resolve("aar"), classes = target.resolve("classes"), rDir = target.resolve("generated-sources/r");
        // Output of an earlier run in target/aar and the generated R sources is removed, but
        // target/classes is only created, so extracted classes are written over files of the same
        // name.
        deleteTree(aarDir); deleteTree(rDir);
        Files.createDirectories(classes); Files.createDirectories(rDir);
        List<String> resArgs = new ArrayList<>();
        Map<String, List<Path>> libR = new LinkedHashMap<>();   // library package -> its R.txt files
        // A missing list file means no AARs, and aapt then sees only the app's res and the ids
        // overlay; trim drops the trailing newline before splitting on the platform path
        // separator.
        String[] aars = Files.exists(list) ? Files.readString(list).trim().split(File.pathSeparator) : new String[0];
        int aarCount = 0;
        for (String s : aars) {
            if (s.isBlank()) continue;
            Path aar = Paths.get(s.trim());
            // Each AAR unpacks into a folder named after its file without ".aar": ".../lib.aar"
            // goes to target/aar/lib.
            Path unpacked = aarDir.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            unzip(Files.newInputStream(aar), unpacked, null);
            aarCount++;
            // The brace glob returns both the classes.jar file and the libs folder; jars inside
            // libs are unzipped one by one, all through classFile, into the shared classes folder.
            try (DirectoryStream<Path> jars = Files.newDirectoryStream(unpacked, "{classes.jar,libs}")) {
                for (Path j : jars) {
                    if (Files.isDirectory(j)) {
                        try (DirectoryStream<Path> libs = Files.newDirectoryStream(j, "*.jar")) {
                            for (Path l : libs) unzip(Files.newInputStream(l), classes, AarPrep::classFile);
                        }
                    } else unzip(Files.newInputStream(j), classes, AarPrep::classFile);
                }
            }
            Path res = unpacked.resolve("res");
            // Newer API folders are removed before the emptiness test below, so an AAR whose res
            // held only such folders adds no -S argument.
            if (Files.isDirectory(res)) dropNewerThanFramework(res);
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                fixValues(res);
                // The -S pairs keep the list's resolution order, which aapt uses as overlay
                // priority; a path always sits at an odd index of resArgs, which the scan below
                // relies on.
                resArgs.add("-S"); resArgs.add(res.toString());
            }
            Path manifest = unpacked.resolve("AndroidManifest.xml"), rtxt = unpacked.resolve("R.txt");
            if (Files.exists(manifest) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                // Several AARs may declare the same package; their R.txt files then collect under
                // one key and yield one R class.
                if (m.find() && !m.group(1).equals(appPkg)) libR.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rtxt);
            }
        }
        // aapt v1 rejects "@id/x" before "@+id/x" in a file: declare every @+id once, as a last overlay
        Set<String> ids = new TreeSet<>();
        List<Path> allRes = new ArrayList<>();
        if (Files.isDirectory(base.resolve("src/main/res"))) allRes.add(base.resolve("src/main/res"));
        // Starting at 1 and stepping by 2 picks only the paths that follow each "-S".
        for (int i = 1; i < resArgs.size(); i += 2) allRes.add(Paths.get(resArgs.get(i)));
        for (Path r : allRes) {
            try (var s = Files.walk(r)) {
                for (Path x : (Iterable<Path>) s.filter(q -> q.toString().endsWith(".xml"))::iterator) {
                    // ISO-8859-1 maps every byte to a char, so a file in any encoding can be
                    // scanned without a decoding error.
                    Matcher m = NEW_ID.matcher(Files.readString(x, StandardCharsets.ISO_8859_1));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        // The ids file lives under target/aar, so the deleteTree at the start of main removes it
        // on each run.
        Path idsXml = aarDir.resolve("_ids/res/values/aarprep_ids.xml");
        Files.createDirectories(idsXml.getParent());
        StringBuilder idItems = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) idItems.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsXml, idItems.append("</resources>\n"));
        // Two parents up from values/aarprep_ids.xml is target/aar/_ids/res; appended after all
        // library folders, it is the last -S and so has the lowest overlay priority.
        resArgs.add("-S"); resArgs.add(idsXml.getParent().getParent().toString());
        String aapt = Objects.requireNonNullElse(System.getenv("AAPT"), "aapt");
        if (!Files.exists(Paths.get(FRAMEWORK_RES))) die("no " + FRAMEWORK_RES + ": apt-get install -y aapt android-framework-res");
        // -m puts R.java into package folders under -J, and --auto-add-overlay lets the overlay
        // folders add resources that the first -S lacks.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK_RES,
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        Set<String> navGraphs = new TreeSet<>();
        // The app's res is copied with its navigation graphs renamed, and its -S comes before
        // every library folder, so the app's resources win over library resources of the same
        // name.
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            Path appRes = aarDir.resolve("_app/res");
            copyAppRes(base.resolve("src/main/res"), appRes, navGraphs);
            cmd.add("-S"); cmd.add(appRes.toString());
        }
        cmd.addAll(resArgs);
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // aapt writes the merged R.txt into target/aar; writeLibraryRs below reads it from there,
        // so it has to follow a successful aapt run.
        cmd.add("--output-text-symbols"); cmd.add(aarDir.toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) die("aapt failed: " + String.join(" ", cmd));
        writeLibraryRs(aarDir.resolve("R.txt"), libR, rDir);
        // The app's R.java lies at the package path: com.example.app gives com/example/app/R.java
        // under the generated sources.
        if (!navGraphs.isEmpty()) addNavigationClass(rDir.resolve(appPkg.replace('.', '/')).resolve("R.java"), navGraphs);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Robolectric reads this file from the test classpath to find the manifest, the binary
        // resources and the package of R.
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPkg + "\n");
        // missing and dropped are static counters, set by writeLibraryRs and
        // dropNewerThanFramework during the run above.
        System.out.println("AarPrep: " + aarCount + " AARs, " + libR.size() + " library R classes (" + missing + " symbols of their R.txt not in the app), " + resArgs.size() / 2 + " res dirs, "
                + dropped + " res folders for API > " + FRAMEWORK_API + " dropped");
    }

    /** aapt v1 knows no res/navigation: the app's graphs become res/xml, "@navigation/" becomes "@xml/". */
    static void copyAppRes(Path src, Path dst, Set<String> navGraphs) throws IOException {
        try (var s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f);
                // A file directly in res has no folder name, so dir is "" and it is copied
                // unchanged.
                String dir = rel.getNameCount() > 1 ? rel.getName(0).toString() : "";
                if (dir.equals("navigation") || dir.startsWith("navigation-")) {
                    navGraphs.add(rel.getFileName().toString().replaceFirst("\\.xml$", ""));
                    // The first folder is renamed and the rest of the path kept:
                    // "navigation-land/main.xml" becomes "xml-land/main.xml" and "main" joins
                    // navGraphs.
                    rel = Paths.get("xml" + dir.substring("navigation".length())).resolve(rel.subpath(1, rel.getNameCount()));
                }
                Path out = dst.resolve(rel);
                Files.createDirectories(out.getParent());
                if (f.toString().endsWith(".xml")) {
                    String text = Files.readString(f, StandardCharsets.ISO_8859_1);
                    // The reference rewrite runs on every XML file, not only the graphs; reading
                    // and writing as ISO-8859-1 leaves every other byte as it was.
                    Files.writeString(out, text.replace("@navigation/", "@xml/"), StandardCharsets.ISO_8859_1);
                } else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** R.navigation.NAME = R.xml.NAME, for code that names the graphs. */
    static void addNavigationClass(Path r, Set<String> navGraphs) throws IOException {
        String text = Files.readString(r);
        StringBuilder navClass = new StringBuilder("    public static final class navigation {\n");
        for (String n : navGraphs) navClass.append("        public static final int ").append(n).append(" = xml.").append(n).append(";\n");
        // The last '}' in the file closes class R, so the nested class is inserted just inside it;
        // with graph "main" the line added is "public static final int main = xml.main;".
        int end = text.lastIndexOf('}');
        Files.writeString(r, text.substring(0, end) + navClass + "    }\n}\n");
    }

    /**
     * Counted per library once for each distinct symbol, summed over all libraries.
     */
    static int missing;

    /** Like AGP: each library's R holds only the symbols of its own R.txt, with the app's ids. */
    static void writeLibraryRs(Path appRtxt, Map<String, List<Path>> libR, Path rDir) throws IOException {
        // An R.txt line has four space-separated fields, value kind, type, name and value, as in
        // "int id title 0x7f0a0001" or "int[] styleable Foo { 0x7f01, 0x7f02 }"; the key joins
        // type and name.
        Map<String, String> all = new HashMap<>();      // "type name" -> R.txt line of the app
        for (String line : Files.readAllLines(appRtxt)) {
            String[] fields = line.split(" ", 4);
            if (fields.length >= 4) all.put(fields[1] + " " + fields[2], line);
        }
        for (var e : libR.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            Set<String> done = new HashSet<>();
            for (Path rtxt : e.getValue()) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] fields = line.split(" ", 4);
                    // done makes a symbol named in two R.txt files of the same package emit one
                    // field, from the first file seen.
                    if (fields.length < 4 || !done.add(fields[1] + " " + fields[2])) continue;
                    String app = all.get(fields[1] + " " + fields[2]);
                    // A styleable index such as "Foo_android_textColor" falls back to
                    // "Foo_textColor" when the app's R.txt has no entry of that name.
                    if (app == null && fields[2].contains("_android_"))      // its framework attr was dropped: the app: twin, never set
                        app = all.getOrDefault(fields[1] + " " + fields[2].replace("_android_", "_"), null);
                    if (app == null) { missing++; continue; }     // symbol of an older dependency version
                    String[] appFields = app.split(" ", 4);
                    // The app's kind decides the output: "{ 0x7f01, 0x7f02 }" loses its braces and
                    // trims to "0x7f01, 0x7f02", which is wrapped again below, so the library
                    // field carries the app's ids.
                    String value = appFields[0].equals("int[]") ? appFields[3].replace('{', ' ').replace('}', ' ').trim() : appFields[3];
                    byType.computeIfAbsent(fields[1], k -> new StringBuilder()).append(appFields[0].equals("int[]")
                            ? "    public static int[] " + fields[2] + " = { " + value + " };\n"
                            : "    public static int " + fields[2] + " = " + value + ";\n");
                }
            }
            // byType is a TreeMap, so the nested classes of R come out sorted by resource type.
            StringBuilder source = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : byType.entrySet())
                source.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            Path out = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, source.append("}\n"));
        }
    }

    static boolean classFile(String name) {
        // Only the jar manifest and module-info classes are kept out; every other entry, class or
        // not, lands in target/classes.
        return !name.equals("META-INF/MANIFEST.MF") && !name.endsWith("module-info.class");
    }

    static final String FRAMEWORK_RES = Objects.requireNonNullElse(System.getenv("ANDROID_JAR"), "/usr/share/android-framework-res/framework-res.apk");
    /**
     * Read once when the class loads; an ANDROID_API that is not a number throws before main runs.
     */
    static final int FRAMEWORK_API = Integer.parseInt(Objects.requireNonNullElse(System.getenv("ANDROID_API"), "29"));
    /**
     * The qualifier must end at "-" or at the end of the name: "values-v31" gives 31 and
     * "drawable-night-v31" too, while "values-v21" is kept because 21 is not above 29.
     */
    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)(-|$)");

    /** res/values-v31 etc. name framework resources that an API 29 framework lacks: drop those folders. */
    static void dropNewerThanFramework(Path res) throws IOException {
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                Matcher m = API_QUALIFIER.matcher(dir.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > FRAMEWORK_API) { deleteTree(dir); dropped++; }
            }
        }
    }

    static int dropped;

    /** aapt v1 knows no <id name=".."/> tag, no "30%" in a <dimen>, and rejects an attr listed twice in one
     *  declare-styleable or an android: attr given a format. */
    static void fixValues(Path res) throws IOException {
        // Only values folders (values, values-night, ...) are scanned, as the tags rewritten here
        // appear only there.
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path dir : dirs) {
                try (DirectoryStream<Path> xmls = Files.newDirectoryStream(dir, "*.xml")) {
                    for (Path x : xmls) {
                        // readString with UTF-8 throws on a file that is not valid UTF-8, which
                        // stops the whole run.
                        String text = Files.readString(x, StandardCharsets.UTF_8);
                        // `<id name="x"/>` becomes `<item type="id" name="x"/>`.
                        String fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        // `<dimen name="w">30%</dimen>` becomes `<item name="w" type="dimen"
                        // format="fraction">30%</item>`.
                        fixed = FRACTION_DIMEN.matcher(fixed).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                        Matcher m = STYLEABLE.matcher(fixed);
                        StringBuilder sb = new StringBuilder();
                        while (m.find()) {
                            // seen is reset for each styleable, so one attr named in two different
                            // styleables stays in both.
                            Set<String> seen = new HashSet<>();
                            Matcher am = ATTR.matcher(m.group(2));
                            StringBuilder body = new StringBuilder();
                            while (am.find()) {
                                // seen.add runs first, so a repeat is dropped without the
                                // framework lookup; the first occurrence keeps its place in the
                                // body.
                                String attr = !seen.add(am.group(1)) || unknownFrameworkAttr(am.group(1)) ? ""  // twice, or newer than API 29: drop
                                        : am.group(1).startsWith("android:")         // framework attr: no format
                                        ? FORMAT.matcher(am.group()).replaceFirst("") : am.group();
                                // quoteReplacement keeps any "$" or "\" in the attr text literal
                                // instead of reading it as a group reference.
                                am.appendReplacement(body, Matcher.quoteReplacement(attr));
                            }
                            am.appendTail(body);
                            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
                        }
                        m.appendTail(sb);
                        fixed = sb.toString();
                        // Only items with a name of letters and underscores and a body without
                        // child tags match; others pass through unchanged.
                        Matcher im = FW_ITEM.matcher(fixed);            // style items setting an attr newer than API 29
                        sb = new StringBuilder();
                        while (im.find()) im.appendReplacement(sb, unknownFrameworkAttr(im.group(1)) ? "" : Matcher.quoteReplacement(im.group()));
                        im.appendTail(sb);
                        fixed = sb.toString();
                        // A file is rewritten only when a pattern changed it, so untouched files
                        // keep their timestamps.
                        if (!fixed.equals(text)) Files.writeString(x, fixed, StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    static final Pattern FW_ITEM = Pattern.compile("<item\\s+name=\"(android:[A-Za-z_]+)\"\\s*(/>|>[^<]*</item>)");
    /**
     * Filled on the first android: lookup and reused for the rest of the run.
     */
    static Set<String> frameworkAttrs;

    /** An android: attr that the API 29 framework-res.apk lacks (android:lStar of core 1.7+, ...). */
    static boolean unknownFrameworkAttr(String name) throws IOException {
        // Non-framework names are never treated as unknown, so app: attrs always survive.
        if (!name.startsWith("android:")) return false;
        if (frameworkAttrs == null) {
            frameworkAttrs = new HashSet<>();
            // The framework's attr names are read from aapt's resource dump; if that dump contains
            // none, every android: attr counts as unknown and is dropped.
            Process p = new ProcessBuilder(Objects.requireNonNullElse(System.getenv("AAPT"), "aapt"), "dump", "resources", FRAMEWORK_RES).start();
            Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) frameworkAttrs.add("android:" + m.group(1));
        }
        return !frameworkAttrs.contains(name);
    }

    interface Filter { boolean ok(String name); }

    static void unzip(InputStream in, Path dest, Filter f) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // With a null filter every file entry is extracted; directory entries are skipped
                // because parent folders are created per file.
                if (e.isDirectory() || (f != null && !f.ok(e.getName()))) continue;
                Path out = dest.resolve(e.getName()).normalize();  // dest is normalized
                // An entry whose normalized path leaves dest, such as "../x", is skipped, which
                // needs dest itself normalized for startsWith to compare like with like.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry, up to its end.
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse order lists children before their parents, so each folder is already empty
            // when deleted; File.delete reports failure only by its return value, which is not
            // checked.
            s.sorted(Comparator.reverseOrder()).forEach(q -> q.toFile().delete());
        }
    }

    /**
     * Exits the JVM with status 1, so the Maven exec step fails.
     */
    static void die(String msg) { System.err.println("AarPrep: " + msg); System.exit(1); }
}
