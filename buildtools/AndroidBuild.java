// Build step run by Maven (exec-maven-plugin) before compiling, with Debian's aapt:
// unpacks the AARs' classes onto the class paths, compiles the app's and the libraries' resources
// into one table with R.java's ids pinned, writes the libraries' R classes and Robolectric's
// test_config.properties. Usage: java AndroidBuild.java <project dir> <android-all jar>
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares the Android resources and classes that a plain Java build needs, as one run of `main`
 * whose steps each read what earlier steps wrote. The steps are: unpack the AARs, patch the
 * library XML, copy the app's res with a `public.xml` built from the committed R.java, build a
 * stub framework package, and run `aapt package` into `resources.ap_` and a generated R.java. It
 * then checks the generated ids against R.java, writes one R class per library from its R.txt, and
 * writes the Robolectric properties. `base` and `out` are static state set at the top of `main`;
 * `frameworkStub` and `writeLibraryR` read `out`, so they only work once `main` has set it.
 */
public class AndroidBuild {
    /**
     * The system framework package: aapt links against it with -I, and `frameworkStub` dumps it to
     * learn which framework resources it already holds.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.britenix.movieupdates";
    /**
     * Matches either a nested class header (group 1 is the type) or an int or int[] constant
     * (group 3 is the name, group 4 the value text up to the semicolon, which can span lines for
     * arrays); for example `public static final int app_name = 0x7f0c001b;` gives app_name and
     * 0x7f0c001b.
     */
    static final Pattern FIELD = Pattern.compile(
            "public static final class (\\w+)|public static final int(\\[\\])? (\\w+)\\s*=\\s*([^;]*);");

    static Path base, out;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]);
        out = base.resolve("target/android");
        Path target = base.resolve("target");
        // Clears target/android so no unpacked res, stub or public.xml from an earlier run is left
        // behind; target/classes is not cleared, and copies into it overwrite.
        delete(out);

        // Classes: runtime AARs onto target/classes, test-only AARs onto target/test-classes.
        List<Path> mainAars = list(target.resolve("aars/main"));
        // Held by file name so that an AAR found in both folders is unpacked only once, onto
        // target/classes with its resources.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // Linked maps keep the sorted AAR order; a `libPackages` value is null when the manifest
        // has no package attribute, and `writeLibraryR` skips those.
        Map<String, Path> libRes = new LinkedHashMap<>();
        Map<String, String> libPackages = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            // A file named appcompat-N.aar becomes appcompat-N, which is the key the sort below
            // tests by prefix.
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = out.resolve("libs/" + name);
            unpackAar(aar, target.resolve("classes"), dir);
            libPackages.put(name, manifestPackage(dir.resolve("AndroidManifest.xml")));
            // Only libraries that have a res folder are patched and passed to aapt as -S.
            if (Files.isDirectory(dir.resolve("res"))) libRes.put(name, dir.resolve("res"));
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            if (!mainNames.contains(aar.getFileName().toString())) {
                // A null dir means that only the classes are taken and no resources are unpacked.
                unpackAar(aar, target.resolve("test-classes"), null);
            }
        }

        // Runs after unpacking and before `frameworkStub` and aapt, because both of those read the
        // patched files.
        rewriteLibraryResources(libRes.values());

        // The app's res is copied so that the public ids generated from R.java can join it.
        Path appRes = out.resolve("app-res");
        // Works on a copy, so the generated values/public.xml never lands in src/main/res.
        copyTree(base.resolve("src/main/res"), appRes);
        // The committed values are decimal, for example 2131492891, and are read with
        // `Long.parseLong` below.
        Map<String, Map<String, String>> committed = parseR(Files.readString(
                base.resolve("src/main/java/com/britenix/movieupdates/R.java")));
        // Scanned before `writePublicXml` adds its file, so the ids declared in public.xml are not
        // counted as app resources.
        Map<String, Set<String>> defined = appResources(appRes);
        writePublicXml(appRes, committed, defined);

        // A library before its dependencies: Material, then AppCompat, then the rest.
        List<String> order = new ArrayList<>(libRes.keySet());
        // Material ranks 0, AppCompat 1, every other library 2; the sort is stable, so the file
        // order from `list` holds within each rank.
        order.sort(Comparator.comparingInt((String n) -> n.startsWith("material-") ? 0 : n.startsWith("appcompat-") ? 1 : 2));
        // -m puts R.java under -J in package folders, and --auto-add-overlay lets the later -S
        // folders add resources that the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", appRes.toString()));
        for (String name : order) {
            cmd.add("-S");
            cmd.add(libRes.get(name).toString());
        }
        Path gen = Files.createDirectories(out.resolve("gen"));
        // `frameworkStub` is built here, after the library XML has been patched, because it scans
        // that XML for the framework names it uses.
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", frameworkStub(Path.of(args[1]), libRes.values()).toString(),
                "-F", out.resolve("resources.ap_").toString(), "-J", gen.toString()));
        // Throws if aapt exits non-zero, so the steps below never read a partial R.java.
        run(cmd);

        // The committed R.java is the app's only R: the table must give each of its ids.
        Map<String, Map<String, String>> table = parseR(Files.readString(
                gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java")));
        // Collects every mismatch before failing, so a single run reports all of them.
        List<String> wrong = new ArrayList<>();
        defined.forEach((type, names) -> names.forEach(name -> {
            String want = committed.getOrDefault(type, Map.of()).get(name);
            String got = table.getOrDefault(type, Map.of()).get(name);
            // aapt writes hex and R.java decimal: got 0x7f0c001b decodes to 2131492891 and matches
            // want 2131492891. A resource that R.java lacks is skipped, and one missing from the
            // table fails with got null.
            if (want != null && (got == null || Long.decode(got).longValue() != Long.parseLong(want))) {
                wrong.add(type + "/" + name + " is " + got + ", R.java says " + want);
            }
        }));
        if (!wrong.isEmpty()) throw new IllegalStateException("Resource ids differ from R.java: " + wrong);

        // Library R values come from this same table, so library code and app code see the same
        // ids.
        writeLibraryR(libPackages, table, target.resolve("generated-sources/r"));

        // Robolectric reads this file from com/android/tools on the test class path to find the
        // manifest, the resource package and the app package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Classes into classesDir; resources, R.txt and manifest into dir, unless it is null. */
    static void unpackAar(Path aar, Path classesDir, Path dir) throws IOException {
        // Classes from classes.jar and from every jar under libs/ are extracted by entry path; in
        // the sorted AAR order, a later AAR overwrites a class of the same path.
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // module-info.class entries are skipped, so no jar's module descriptor
                            // is written to the classes root.
                            if (c.isDirectory() || c.getName().endsWith("module-info.class")) continue;
                            Path p = classesDir.resolve(c.getName());
                            Files.createDirectories(p.getParent());
                            // Copying from the ZipInputStream reads only the current entry,
                            // because the stream ends at each entry's boundary.
                            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (dir != null && (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) {
                    Path p = dir.resolve(n);
                    Files.createDirectories(p.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Matched as text, not parsed as XML; the first package="..." wins, and null comes back
        // when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Rewrites what aapt1 cannot read in newer library resources, in the copies under target/. */
    static void rewriteLibraryResources(Collection<Path> resDirs) throws Exception {
        // Gathers every .xml under all library res folders, values and file resources alike, since
        // both passes below read them all.
        List<Path> files = new ArrayList<>();
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
            }
        }
        // <macro> definitions are dropped and each @macro/x takes the macro's text.
        Map<String, String> macros = new HashMap<>();
        // The leading \s* lets the removal also take the whitespace before each definition.
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            String text = Files.readString(f);
            Matcher m = macro.matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern macroRef = Pattern.compile("@macro/(\\w+)");
        for (Path f : files) {
            String text = Files.readString(f);
            String s = macro.matcher(text).replaceAll("");
            // For example, `@macro/m` with `<macro name="m">@string/x</macro>` becomes
            // `@string/x`; `quoteReplacement` keeps any $ or \ in the macro text literal.
            s = macroRef.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
            // Folders such as values and values-v21 get the value rewrites: `<id>` becomes an id
            // item, format is dropped from android: attr declarations in either attribute order,
            // and a dimen whose text ends in % becomes a fraction item.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                s = s.replace("<id name=", "<item type=\"id\" name=")
                        .replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:\\w+\")", "<attr $1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            } else {
                // In file resources, a plain @id reference is made into @+id so that aapt creates
                // the id where it is first used.
                s = s.replace("\"@id/", "\"@+id/");
            }
            // Unchanged files are not rewritten.
            if (!s.equals(text)) Files.writeString(f, s);
            if (s.contains("http://schemas.android.com/aapt")) extractInlineResources(f);
        }
    }

    /** Moves each <aapt:attr> inline resource to a sibling file and points the attribute at it. */
    static void extractInlineResources(Path file) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(file.toFile());
        NodeList found = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
        List<Element> inline = new ArrayList<>();
        // Copied into a list because the NodeList is live and would change as the elements are
        // removed below.
        for (int i = 0; i < found.getLength(); i++) inline.add((Element) found.item(i));
        String folder = file.getParent().getFileName().toString();
        // drawable-v24 gives -v24 and plain drawable gives an empty string, so an extracted file
        // keeps its source folder's qualifiers.
        String qualifier = folder.contains("-") ? folder.substring(folder.indexOf('-')) : "";
        String baseName = file.getFileName().toString().replace(".xml", "");
        // Innermost first, so an extracted file never still holds an <aapt:attr>.
        Collections.reverse(inline);
        int n = 0;
        for (Element attr : inline) {
            String name = attr.getAttribute("name");
            // An attribute name ending in animation goes to animator, one ending in interpolator
            // to interpolator, and everything else to drawable.
            String type = name.endsWith("animation") ? "animator" : name.endsWith("interpolator") ? "interpolator" : "drawable";
            Element child = null;
            // Keeps the last element child, skipping the text and whitespace nodes around it.
            for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) child = (Element) c;
            }
            // n counts within this file, so one file's pieces are named x_inline0, x_inline1 and
            // so on in processing order.
            String resName = baseName + "_inline" + (n++);
            Document inner = dbf.newDocumentBuilder().newDocument();
            Element root = (Element) inner.importNode(child, true);
            // The imported element does not carry its old ancestors' namespace declarations, so
            // the android prefix is declared on the new root.
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", "http://schemas.android.com/apk/res/android");
            inner.appendChild(root);
            // A sibling of the source folder under the same res, for example
            // res/drawable-v24/x.xml puts its animation piece in res/animator-v24/x_inline0.xml.
            Path target = file.getParent().getParent().resolve(type + qualifier).resolve(resName + ".xml");
            Files.createDirectories(target.getParent());
            write(inner, target);
            Element parent = (Element) attr.getParentNode();
            parent.removeChild(attr);
            // A prefixed name such as android:drawable is set in the android namespace, and an
            // unprefixed one in no namespace; the value becomes, for example, @drawable/x_inline0.
            String ns = name.contains(":") ? "http://schemas.android.com/apk/res/android" : null;
            parent.setAttributeNS(ns, name, "@" + type + "/" + resName);
        }
        // Written once, after every inline piece has been moved out.
        write(doc, file);
    }

    static void write(Document doc, Path file) throws Exception {
        try (OutputStream os = Files.newOutputStream(file)) {
            // An identity transform serializes the DOM as it stands, with no reformatting.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(os));
        }
    }

    /**
     * aapt's framework-res.apk is API 29. The framework attrs and colours that are newer go into a
     * small package named android, each pinned to its SDK 35 id from android-all's android.R.
     */
    static Path frameworkStub(Path androidAll, Collection<Path> resDirs) throws Exception {
        Set<String> used = new HashSet<>();
        // Takes the name after android:, android:attr/ or @android:color/. It also catches
        // attribute names in tags such as android:layout_width, so `used` is a superset that the
        // android.R fields filter below.
        Matcher ref = Pattern.compile("(?:android:(?:attr/)?|@android:color/)(\\w+)").matcher("");
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    ref.reset(Files.readString(f));
                    while (ref.find()) used.add(ref.group(1));
                }
            }
        }
        Set<String> known = new HashSet<>();
        // Each "spec resource" line of the dump gives a known name such as attr/colorPrimary.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:(\\w+/\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) known.add(m.group(1));
        // Waits only after all the output has been read, so the process cannot stall on a full
        // pipe.
        p.waitFor();
        StringBuilder values = new StringBuilder("<resources>\n");
        // A null parent loader makes android.R come only from the android-all jar and not from the
        // build's own class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color")) {
                for (java.lang.reflect.Field f : loader.loadClass("android.R$" + type).getFields()) {
                    // Only names that some library uses and that the framework package lacks go
                    // into the stub.
                    if (!used.contains(f.getName()) || known.contains(type + "/" + f.getName())) continue;
                    // Attrs are declared without a format, and every colour gets the same value,
                    // #ff000000.
                    values.append(type.equals("attr") ? "<attr name=\"" + f.getName() + "\"/>\n"
                            : "<color name=\"" + f.getName() + "\">#ff000000</color>\n");
                    // Each name is pinned to the int value of its android.R field, printed as
                    // eight hex digits.
                    values.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, f.getName(), f.getInt(null)));
                }
            }
        }
        Path dir = out.resolve("framework-stub");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), values + "</resources>\n");
        // Named android so that the libraries' android: references resolve to the stub's entries.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        Path apk = dir.resolve("framework-stub.apk");
        // -x gives the stub framework-style resource ids instead of app ids, matching the pinned
        // android.R values; the real framework is linked with -I so the stub can build against it.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-I", FRAMEWORK, "-F", apk.toString()));
        return apk;
    }

    /** type -> name -> value, from an R.java (the committed one or aapt's). */
    static Map<String, Map<String, String>> parseR(String text) {
        Map<String, Map<String, String>> r = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(text);
        // Each constant goes under the type of the last class header seen; a constant before any
        // header would be filed under a null key.
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else {
                // The value text is kept as written, so an array stays `{ ... }`, which
                // `writeLibraryR` tests for to emit int[].
                r.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(3), m.group(4).trim());
            }
        }
        return r;
    }

    /** The resources that the app's res defines, by type. */
    static Map<String, Set<String>> appResources(Path res) throws IOException {
        // Sorted maps and sets keep public.xml in the same order from run to run.
        Map<String, Set<String>> defined = new TreeMap<>();
        // Only these value kinds are counted; the three array kinds become array, and an id item
        // becomes id.
        Pattern valueDef = Pattern.compile("<(string|color|style|string-array|array|integer-array|dimen|item type=\"id\")\\s+name=\"([^\"]+)\"");
        Pattern idDef = Pattern.compile("@\\+id/(\\w+)");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String folder = f.getParent().getFileName().toString();
                // layout-land gives layout and mipmap-hdpi gives mipmap.
                String type = folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
                // Drops everything from the first dot, so bg.9.png gives bg.
                String name = f.getFileName().toString().replaceAll("\\..*", "");
                if (type.equals("values")) {
                    Matcher m = valueDef.matcher(Files.readString(f));
                    while (m.find()) {
                        String t = m.group(1).endsWith("array") ? "array" : m.group(1).startsWith("item") ? "id" : m.group(1);
                        defined.computeIfAbsent(t, k -> new TreeSet<>()).add(m.group(2));
                    }
                } else {
                    // Each file counts as one resource of its folder's type, and each @+id in its
                    // XML counts as an id; @+id inside values files is not collected.
                    defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
                    if (f.toString().endsWith(".xml")) {
                        Matcher m = idDef.matcher(Files.readString(f));
                        while (m.find()) defined.computeIfAbsent("id", k -> new TreeSet<>()).add(m.group(1));
                    }
                }
            }
        }
        return defined;
    }

    /** Pins each resource that the app defines and R.java names to R.java's id. */
    static void writePublicXml(Path res, Map<String, Map<String, String>> committed, Map<String, Set<String>> defined) throws IOException {
        StringBuilder xml = new StringBuilder("<resources>\n");
        defined.forEach((type, names) -> names.forEach(name -> {
            String id = committed.getOrDefault(type, Map.of()).get(name);
            // Resources that R.java does not name are left out, so aapt chooses their ids.
            if (id == null) return;
            // aapt checks public ids before it collects the layouts' @+id, so ids are declared here too.
            if (type.equals("id")) xml.append("<item type=\"id\" name=\"").append(name).append("\"/>\n");
            // The decimal id is written in hex, for example 2131492891 becomes 0x7f0c001b.
            xml.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, Long.parseLong(id)));
        }));
        // The copied app res may have no values folder.
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/public.xml"), xml + "</resources>\n");
    }

    /** Each library's R class: the symbols of its R.txt, with the values of the aapt table. */
    static void writeLibraryR(Map<String, String> packages, Map<String, Map<String, String>> table, Path dir) throws IOException {
        // Clears earlier output, so no R class of a library that is no longer present remains.
        delete(dir);
        // Matches R.txt lines such as `int string name 0x7f0e0000` and `int[] styleable Name { ...
        // }`: group 1 is the type, group 2 the name.
        Pattern line = Pattern.compile("int(?:\\[\\])? (\\w+) (\\w+) .*");
        // Seeded with the app package, so a library that shares it gets no R; of two libraries
        // with the same package, only the first in AAR order writes one.
        Set<String> done = new HashSet<>(Set.of(APP_PACKAGE));
        for (Map.Entry<String, String> lib : packages.entrySet()) {
            Path rTxt = out.resolve("libs/" + lib.getKey() + "/R.txt");
            // Skips libraries with no package, a package already written, or no R.txt.
            if (lib.getValue() == null || !done.add(lib.getValue()) || !Files.exists(rTxt)) continue;
            Map<String, Map<String, String>> symbols = new TreeMap<>();
            for (String l : Files.readAllLines(rTxt)) {
                Matcher m = line.matcher(l);
                if (!m.matches()) continue;
                // The value comes from aapt's table, not R.txt; a symbol that the table lacks is
                // dropped.
                String value = table.getOrDefault(m.group(1), Map.of()).get(m.group(2));
                if (value != null) symbols.computeIfAbsent(m.group(1), k -> new TreeMap<>()).put(m.group(2), value);
            }
            StringBuilder java = new StringBuilder("package " + lib.getValue() + ";\n\npublic final class R {\n");
            symbols.forEach((type, fields) -> {
                java.append("  public static final class ").append(type).append(" {\n");
                // A value that starts with { is an array, so the field is declared int[].
                fields.forEach((name, value) -> java.append("    public static final int").append(value.startsWith("{") ? "[] " : " ")
                        .append(name).append(" = ").append(value).append(";\n"));
                java.append("  }\n");
            });
            // The path follows the package, for example a.b.c goes to a/b/c/R.java.
            Path file = dir.resolve(lib.getValue().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java + "}\n");
        }
    }

    static void run(List<String> cmd) throws Exception {
        // stderr is merged into stdout, so one read collects all the output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All the output is read before `waitFor`, so the process cannot stall on a full pipe.
        String output = new String(p.getInputStream().readAllBytes());
        // Harmless noise of aapt1 with newer packages.
        for (String l : output.split("\n")) {
            // Drops blank lines and these four messages and prints the rest, so on failure aapt's
            // other output is shown before the exception.
            if (!l.isBlank() && !l.contains("ResTable_typeSpec entry count inconsistent") && !l.contains("Package not found for resource #01")
                    && !l.contains("Entry identifier 0x") && !l.contains("is beyond type entryCount")) {
                System.out.println(l);
            }
        }
        // A non-zero exit stops the build and names the full command.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder gives an empty list.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Only .aar files, sorted by path so that unpacking order and library order stay the
            // same between runs.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // Mirrors each relative path under `to`; the walk visits a directory before its
                // contents, so the folder exists before its files are copied.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child path before its parent, so every directory is empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
