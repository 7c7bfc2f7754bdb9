// The build's Android step, run by exec-maven-plugin before compile (java tools/AarStep.java ...):
//  1. copies src/main/java and stubs/java to target/src-main;
//  2. unzips each AAR's classes.jar and libs/*.jar (with their Kotlin module files) into target/classes
//     (test AARs: target/test-classes);
//  3. copies each AAR's res/ with the rewrites Debian's aapt (v1) needs, and runs aapt once over
//     src/main/res and them, giving target/app.ap_ (read by Robolectric) and the R classes;
//  4. writes the app's R and the project's own R packages as sources (only when they change), and
//     compiles the AARs' R classes into target/classes.
import javax.tools.ToolProvider;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarStep {
    static Path base, target;
    static String android;
    static List<String> ownR = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // Arguments are read as flag/value pairs, so the index steps by two; an unknown flag
        // throws, and an odd count makes args[i + 1] throw before any work is done. Every later
        // step resolves against base and target, so parsing must come first.
        for (int i = 0; i < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--basedir": base = Paths.get(v); break;
                case "--target": target = Paths.get(v); break;
                case "--android": android = v; break;
                // The value is colon separated, e.g. "a.b:c.d", and blank pieces are dropped;
                // these packages later join --extra-packages and get their R.java as sources.
                case "--own-r-packages": for (String p : v.split(":")) if (!p.isBlank()) ownR.add(p.trim()); break;
                default: throw new IllegalArgumentException(args[i]);
            }
        }
        // Mirroring the sources happens before the up-to-date check, so it runs on every
        // invocation even when aapt is skipped.
        copySources();
        Path work = target.resolve("aar/work");
        Files.createDirectories(work);
        List<Path> mainAars = list(target.resolve("aar/main"), ".aar");
        List<Path> testAars = list(target.resolve("aar/test"), ".aar");
        Path res = base.resolve("src/main/res"), manifest = base.resolve("src/main/AndroidManifest.xml");
        // The stamp covers the android path, the own-R list, the AAR names and sizes, and the full
        // contents of res, the manifest, assets and this tool's own source, so editing any of them
        // forces a full rerun.
        String stamp = signature(mainAars, testAars, res, manifest, base.resolve("src/main/assets"), base.resolve("tools/AarStep.java"));
        Path stampFile = work.resolve("stamp");
        // Both the matching stamp and app.ap_ are needed to skip; deleting app.ap_ alone forces a
        // rerun.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("app.ap_"))) {
            System.out.println("[AarStep] up to date");
            return;
        }
        // The stamp is removed before any output is touched, so if a later step throws, the next
        // run finds no stamp and redoes everything instead of trusting half-written output.
        Files.deleteIfExists(stampFile);
        unpackClasses(mainAars, target.resolve("classes"), work.resolve("written-main.txt"));
        unpackClasses(testAars, target.resolve("test-classes"), work.resolve("written-test.txt"));

        Path resCopies = target.resolve("aar/res");
        deleteTree(resCopies);
        // -m puts R.java under package folders in the -J directory; --auto-add-overlay lets the
        // library -S folders add resource names that src/main/res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", android, "-F", target.resolve("app.ap_").toString()));
        Path rjava = target.resolve("aar/rjava");
        deleteTree(rjava);
        Files.createDirectories(rjava);
        cmd.addAll(List.of("-J", rjava.toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        // The set starts with the own packages and gains each AAR's manifest package; the linked
        // set drops duplicates and keeps first-seen order.
        Set<String> packages = new LinkedHashSet<>(ownR);
        Set<String> aarPackages = new LinkedHashSet<>();
        for (Path aar : mainAars) {
            try (ZipFile z = new ZipFile(aar.toFile())) {
                ZipEntry m = z.getEntry("AndroidManifest.xml");
                if (m != null) {
                    // Only the first package attribute in the AAR manifest is taken; an AAR
                    // without a manifest or attribute contributes no package and so gets no R
                    // class.
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(read(z, m));
                    if (pm.find()) { packages.add(pm.group(1)); aarPackages.add(pm.group(1)); }
                }
                // Each AAR gets its own folder named after the file, e.g. foo-1.2.aar gives
                // target/aar/res/foo-1.2; entries keep their res/ prefix, which is why
                // dest.resolve("res") is passed to aapt.
                Path dest = resCopies.resolve(aar.getFileName().toString().replace(".aar", ""));
                boolean any = false;
                for (ZipEntry e : Collections.list(z.entries())) {
                    if (e.isDirectory() || !e.getName().startsWith("res/")) continue;
                    any = true;
                    Path out = dest.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    byte[] data = z.getInputStream(e).readAllBytes();
                    // Only XML goes through fixXml; images and other files are copied byte for
                    // byte.
                    if (e.getName().endsWith(".xml")) data = fixXml(e.getName(), new String(data, StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8);
                    Files.write(out, data);
                }
                // An AAR with no res/ files adds no -S, so aapt is never given a folder that was
                // not created.
                if (any) cmd.addAll(List.of("-S", dest.resolve("res").toString()));
            }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        String appPackage = manifestPackage(manifest);
        // The manifest package already gets its R through -M, so it is dropped from the extras;
        // e.g. {a.lib, com.app} with manifest com.app gives --extra-packages a.lib.
        packages.remove(appPackage);
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log; a nonzero exit throws with the whole
        // command line, leaving no stamp behind.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // The project's own R classes become sources (javac recompiles their readers when ids change).
        Path gen = target.resolve("generated-sources/r");
        // keep records every R.java written this run; the sweep below deletes anything else under
        // generated-sources/r, e.g. the R of a package removed from --own-r-packages.
        Set<Path> keep = new HashSet<>();
        List<String> own = new ArrayList<>(ownR);
        own.add(appPackage);
        for (String pkg : own) {
            Path rel = Paths.get(pkg.replace('.', '/'), "R.java");
            Path src = rjava.resolve(rel);
            // A package for which aapt wrote no R.java is skipped, and its old copy falls to the
            // sweep.
            if (!Files.exists(src)) continue;
            Path dst = gen.resolve(rel);
            keep.add(dst);
            // Writing only on change keeps an unchanged R.java's modification time, so the compile
            // step does not treat it as edited.
            writeIfChanged(dst, Files.readAllBytes(src));
        }
        if (Files.isDirectory(gen))
            try (Stream<Path> s = Files.walk(gen)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!keep.contains(f)) Files.delete(f);
            }
        // The AARs' R classes are compiled straight into target/classes.
        List<String> libR = new ArrayList<>();
        for (String pkg : aarPackages) {
            // AAR packages that are also own packages already became sources above; compiling them
            // here too would put a second R class in target/classes.
            if (own.contains(pkg)) continue;
            Path f = rjava.resolve(pkg.replace('.', '/')).resolve("R.java");
            if (Files.exists(f)) libR.add(f.toString());
        }
        if (!libR.isEmpty()) {
            List<String> jc = new ArrayList<>(List.of("-nowarn", "-encoding", "UTF-8", "--release", "17",
                    "-d", target.resolve("classes").toString()));
            jc.addAll(libR);
            // Null streams make javac use the standard console streams; a nonzero result throws
            // before the stamp is written.
            int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, jc.toArray(new String[0]));
            if (rc != 0) throw new IllegalStateException("javac of library R classes failed");
        }
        // The stamp is written last, only once every step above has succeeded.
        Files.writeString(stampFile, stamp);
        // The count is taken after the app package was removed, so it includes the own packages.
        System.out.println("[AarStep] aapt done: " + mainAars.size() + " AARs, " + packages.size() + " extra packages");
    }

    /** src/main/java and stubs/java, mirrored into target/src-main. */
    static void copySources() throws IOException {
        Path out = target.resolve("src-main");
        Set<Path> wanted = new HashSet<>();
        for (Path root : List.of(base.resolve("src/main/java"), base.resolve("stubs/java"))) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path rel = root.relativize(f);
                    Path dst = out.resolve(rel);
                    // The same relative path in both trees is an error rather than one copy
                    // overriding the other, e.g. com/x/A.java present in src/main/java and in
                    // stubs/java.
                    if (!wanted.add(dst)) throw new IllegalStateException("two sources for " + rel);
                    writeIfChanged(dst, Files.readAllBytes(f));
                }
            }
        }
        // Mirrored files with no source any more, such as a deleted class, are removed;
        // directories left empty stay.
        if (Files.isDirectory(out))
            try (Stream<Path> s = Files.walk(out)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!wanted.contains(f)) Files.delete(f);
            }
    }

    static void unpackClasses(List<Path> aars, Path dest, Path record) throws IOException {
        // The record lists what the previous run unpacked; deleting those paths first drops
        // classes from an AAR that was removed or replaced, without touching the project's own
        // compiled classes.
        if (Files.exists(record))
            for (String line : Files.readAllLines(record)) Files.deleteIfExists(dest.resolve(line));
        List<String> written = new ArrayList<>();
        for (Path aar : aars) {
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    // Only classes.jar and jars anywhere under libs/ are unpacked; every other AAR
                    // entry is ignored here.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
                            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                String cn = c.getName();
                                // META-INF is skipped except for .kotlin_module files, and
                                // module-info.class is skipped at any depth.
                                if (c.isDirectory() || (cn.startsWith("META-INF/") && !cn.endsWith(".kotlin_module")) || cn.endsWith("module-info.class"))
                                    continue;
                                Path out = dest.resolve(cn);
                                Files.createDirectories(out.getParent());
                                // A later jar's entry overwrites an earlier one of the same name;
                                // the name is then recorded twice, which deleteIfExists on the
                                // next run tolerates.
                                Files.write(out, jar.readAllBytes());
                                written.add(cn);
                            }
                        }
                    }
                }
            }
        }
        Files.createDirectories(record.getParent());
        // The record is rewritten even when empty, so the next run deletes only what this run
        // wrote.
        Files.write(record, written);
    }

    /**
     * Group 1 is the opening tag, and (?<!/) keeps a self-closing declare-styleable from being
     * taken as an opener; the lazy body with DOTALL spans lines and ends at the first closing tag.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*?(?<!/)>)(.*?)(</declare-styleable>)",
            Pattern.DOTALL);

    /** The rewrites aapt v1 needs for aapt2-era library XML. */
    static String fixXml(String name, String xml) {
        boolean values = name.startsWith("res/values");
        // Outside values folders, every "@id/ reference becomes "@+id/, so aapt v1 creates the id
        // rather than requiring it to be declared elsewhere.
        if (!values) return xml.replace("\"@id/", "\"@+id/");
        // Comments are stripped first so the rewrites below never act on commented-out markup.
        xml = xml.replaceAll("(?s)<!--.*?-->", "");
        // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
        xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        Matcher m = STYLEABLE.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Within a styleable, the format of an android: attr is dropped in either attribute
            // order, e.g. <attr name="android:text" format="string"/> becomes <attr
            // name="android:text"/>; other attrs keep their format.
            String body = m.group(2)
                    .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            // quoteReplacement stops a $ or backslash in the XML from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package attribute anywhere in the manifest text is used; if none is found the
        // build stops here, before aapt runs.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static String signature(List<Path> main, List<Path> test, Path... trees) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The android path and the own-R list text go in first, so changing either flag forces a
        // rerun.
        md.update((android + ownR).getBytes(StandardCharsets.UTF_8));
        // AARs are hashed by file name and size only, not contents; the "m" and "t" prefixes keep
        // a main and a test AAR of the same name apart.
        for (Path a : main) md.update(("m" + a.getFileName() + Files.size(a)).getBytes(StandardCharsets.UTF_8));
        for (Path a : test) md.update(("t" + a.getFileName() + Files.size(a)).getBytes(StandardCharsets.UTF_8));
        for (Path t : trees) {
            if (!Files.exists(t)) continue;
            try (Stream<Path> s = Files.walk(t)) {
                // Sorting makes the digest independent of walk order; each file adds its full path
                // and then its bytes.
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(f.toString().getBytes(StandardCharsets.UTF_8));
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        // A SHA-256 digest is 32 bytes, so the stamp is 64 hex characters.
        return HexFormat.of().formatHex(md.digest());
    }

    static List<Path> list(Path dir, String ext) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting by path keeps the AAR order, and with it the -S order and which jar's entry
            // wins on unpack, the same between runs.
            return s.filter(f -> f.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    static String read(ZipFile z, ZipEntry e) throws IOException {
        return new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
    }

    static void writeIfChanged(Path dst, byte[] data) throws IOException {
        // Equal contents mean no write, so the existing file and its modification time are left
        // alone.
        if (Files.exists(dst) && Arrays.equals(Files.readAllBytes(dst), data)) return;
        Files.createDirectories(dst.getParent());
        Files.write(dst, data);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order visits files before their parent folders, which must be empty by the
            // time they are deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
