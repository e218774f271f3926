import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, `java tools/Aars.java ...`, JDK 11+ source launcher; no build needed).
 *
 *   unpack <aarFilesDir> <aarsOutDir> <classesOutDir>
 *       For every *.aar in aarFilesDir: merge classes.jar and libs/*.jar into classesOutDir (minus R/BuildConfig
 *       classes) and extract res/ (rewritten so that aapt 10 links it, see sanitizeValues), assets/,
 *       AndroidManifest.xml and R.txt into aarsOutDir/<groupId.artifactId-version>/.  Skips AARs already unpacked
 *       (stamp file); `mvn clean` redoes all.
 *
 *   sources <excludedList> <outDir> <root>...
 *       Copies the .java/.kt files under each root into outDir (same relative paths), leaving out the files named
 *       in excludedList (one path a line, relative to the project root; '#' starts a comment). Stale copies are removed.
 *
 *   aapt <appManifest> <appResDir> <appAssetsDir|-> <outDir> <testConfigDir> <aarsDir>...
 *       Runs Debian's aapt (v10) once over the app res + every AAR res dir (-S, app first) against
 *       /usr/share/android-framework-res/framework-res.apk; writes outDir/gen/<app pkg>/R.java (aapt -J),
 *       outDir/R.txt, outDir/resources.ap_, outDir/assets (merged), an R.java per library package (the symbols of
 *       its R.txt with the final ids) and <testConfigDir>/com/android/tools/test_config.properties for Robolectric.
 */
public class Aars {
  public static void main(String[] a) throws Exception {
    switch (a[0]) {
      case "unpack": unpack(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3])); break;
      case "aapt": aapt(a); break;
      case "sources": sources(a); break;
      default: throw new IllegalArgumentException(a[0]);
    }
  }

  static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
  /** public "type/name" of framework-res.apk (API 29) as aapt 10 sees it; null if aapt is missing */
  static Set<String> frameworkPublic;
  static final Map<String, Integer> stripped = new TreeMap<>();

  static Set<String> loadFrameworkPublic() {
    try {
      Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK_RES).redirectErrorStream(true).start();
      Set<String> out = new HashSet<>();
      java.util.regex.Pattern pat = java.util.regex.Pattern.compile("spec resource 0x01[0-9a-f]{6} android:([a-z]+/[A-Za-z0-9_.]+): flags=0x([0-9a-f]{8})");
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
        for (String l; (l = r.readLine()) != null; ) {
          java.util.regex.Matcher m = pat.matcher(l);
          if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) out.add(m.group(1));   // SPEC_PUBLIC
        }
      }
      return p.waitFor() == 0 && !out.isEmpty() ? out : null;
    } catch (Exception e) { return null; }
  }

  static void unpack(Path aarFiles, Path aarsOut, Path classesOut) throws IOException {
    Files.createDirectories(classesOut);
    frameworkPublic = loadFrameworkPublic();
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarFiles)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = aarsOut.resolve(name);
      Path stamp = dir.resolve(".stamp");
      if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue; // up to date
      deleteTree(dir);
      Files.createDirectories(dir);
      Map<String, String> macros = new HashMap<>();   // aapt2-only <macro> (material 1.7+): expanded here for aapt1
      try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            mergeJar(new ZipInputStream(zin), classesOut);     // nested jar: read in place, don't close zin
          } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
            Path out = dir.resolve(n).normalize();
            if (!out.startsWith(dir)) continue;
            Files.createDirectories(out.getParent());
            if (n.startsWith("res/") && n.endsWith(".xml")) {
              String xml = new String(zin.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
              if (n.matches("res/values[^/]*/[^/]+")) {
                xml = replace(xml, "<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", m -> { macros.put(m.group(1), m.group(2).trim()); return ""; });
                xml = sanitizeValues(xml, name);
              } else {
                xml = sanitizeXml(xml, name);
              }
              Files.writeString(out, xml);
            } else {
              Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
      if (!macros.isEmpty()) expandMacros(dir.resolve("res"), macros);
      Files.write(stamp, new byte[0]);
    }
    System.out.println("[aars] unpacked " + aars.size() + " AARs into " + classesOut
        + (frameworkPublic == null ? " (aapt not found: resources not sanitized)" : ""));
    if (!stripped.isEmpty()) System.out.println("[aars] dropped framework attributes/values unknown to API 29: " + stripped);
  }

  /*
   * aapt 10 (aapt1, API 29 framework) cannot link some resource idioms that AGP's aapt2 accepts. Rewrites:
   *  values: <macro> definitions (aapt2 only) are removed and every @macro/x expanded;
   *          the short form <id name="x"/> -> <item type="id" name="x"/>; <dimen name="x">30%</dimen> -> <item type="dimen" format="fraction" ..>;
   *          a format on a reused framework attribute in declare-styleable, <attr format=".." name="android:x"/> -> <attr name="android:x"/>
   *  other XML: forward references "@id/x" (declared later as "@+id/x") -> "@+id/x"  (aapt1 resolves ids in file order)
   *  both:   anything naming a framework attribute/resource that API 29 lacks (android:lStar, @android:color/system_*,
   *          android:allowClickWhenDisabled, ...) is dropped: the attribute, the <attr> reference or the style <item>.
   */
  static String sanitizeValues(String xml, String lib) {
    xml = xml.replaceAll("<id(\\s+name=\"[^\"]*\")\\s*/>", "<item type=\"id\"$1/>");
    xml = xml.replaceAll("<id(\\s+name=\"[^\"]*\")\\s*>\\s*</id>", "<item type=\"id\"$1/>");
    // aapt1 refuses fractions in <dimen> (material 1.6+: <dimen name="m3_fab_corner_size">30%</dimen>)
    xml = xml.replaceAll("<dimen(\\s+name=\"[^\"]*\")\\s*>(\\s*-?[0-9.]+%p?\\s*)</dimen>", "<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
    xml = replace(xml, "<attr\\b[^>]*\\bname=\"android:([^\"]*)\"[^>]*/>", m ->
        known("attr/" + m.group(1)) ? m.group().replaceAll("\\s+format=\"[^\"]*\"", "") : drop(lib));
    xml = replace(xml, "<attr\\b[^>]*\\bname=\"android:([^\"]*)\"[^>]*[^/]>", m ->
        m.group().replaceAll("\\s+format=\"[^\"]*\"", ""));
    xml = replace(xml, "<item\\s+name=\"android:([^\"]*)\"[^>]*>[^<]*</item>", m -> known("attr/" + m.group(1)) ? m.group() : drop(lib));
    // a value naming an unknown framework color/dimen keeps its resource with a stand-in value (other values refer
    // to it); any other unknown framework reference drops the element
    xml = replace(xml, "(<([a-z-]+)\\b[^>]*>)\\s*[@?]android:([a-z]+/)?([A-Za-z0-9_.]+)\\s*(</\\2>)", m -> {
      String type = m.group(3) == null ? "attr/" : m.group(3);
      if (known(type + m.group(4))) return m.group();
      drop(lib);
      return type.equals("color/") ? m.group(1) + "#FF808080" + m.group(5) : type.equals("dimen/") ? m.group(1) + "0dp" + m.group(5) : "";
    });
    return xml;
  }

  static String sanitizeXml(String xml, String lib) {
    xml = xml.replace("\"@id/", "\"@+id/");
    xml = replace(xml, "\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"", m -> known("attr/" + m.group(1)) ? m.group() : drop(lib));
    xml = replace(xml, "\\s+[A-Za-z0-9_:]+\\s*=\\s*\"[@?]android:([a-z]+/)?([A-Za-z0-9_.]+)\"", m ->
        known((m.group(1) == null ? "attr/" : m.group(1)) + m.group(2)) ? m.group() : drop(lib));
    return xml;
  }

  static void expandMacros(Path res, Map<String, String> macros) throws IOException {
    for (int i = 0; i < 5; i++)   // macros may name macros
      for (Map.Entry<String, String> e : macros.entrySet())
        if (e.getValue().startsWith("@macro/")) e.setValue(macros.getOrDefault(e.getValue().substring(7), e.getValue()));
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
    for (Path f : files) {
      String xml = Files.readString(f);
      if (!xml.contains("@macro/")) continue;
      Files.writeString(f, replace(xml, "@macro/([A-Za-z0-9_.]+)", m -> macros.getOrDefault(m.group(1), m.group())));
    }
  }

  static boolean known(String typeName) {
    if (frameworkPublic == null) return true;
    if (typeName.startsWith("id/")) return true;   // ids: @android:id/... may be private but link fine
    return frameworkPublic.contains(typeName);
  }

  static String drop(String lib) { stripped.merge(lib, 1, Integer::sum); return ""; }

  static String replace(String s, String regex, java.util.function.Function<java.util.regex.MatchResult, String> f) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(f.apply(m.toMatchResult())));
    m.appendTail(sb);
    return sb.toString();
  }

  static void mergeJar(ZipInputStream jar, Path classesOut) throws IOException {
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("(.*/)?(R|R\\$[^/]*|BuildConfig)\\.class")) continue;
      Path out = classesOut.resolve(n).normalize();
      if (!out.startsWith(classesOut)) continue;
      Files.createDirectories(out.getParent());
      Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static void aapt(String[] a) throws Exception {
    Path manifest = Paths.get(a[1]).toAbsolutePath(), appRes = Paths.get(a[2]).toAbsolutePath();
    Path appAssets = a[3].equals("-") ? null : Paths.get(a[3]).toAbsolutePath();
    Path out = Paths.get(a[4]).toAbsolutePath(), testCfgDir = Paths.get(a[5]).toAbsolutePath();
    List<Path> libDirs = new ArrayList<>();
    for (int i = 6; i < a.length; i++) {
      Path d = Paths.get(a[i]).toAbsolutePath();
      if (!Files.isDirectory(d)) continue;
      try (Stream<Path> s = Files.list(d)) { s.filter(Files::isDirectory).sorted().forEach(libDirs::add); }
    }
    Path gen = out.resolve("gen"), assets = out.resolve("assets");
    deleteTree(gen); deleteTree(assets);
    Files.createDirectories(gen); Files.createDirectories(assets);

    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "--min-sdk-version", "21", "--target-sdk-version", "29",
        "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
        "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString(),
        "--output-text-symbols", out.toString(), "-S", appRes.toString()));
    String appPkg = pkgOf(manifest);
    String extra = System.getProperty("aars.extraPackages");   // packages whose sources name R without the app's package
    if (extra != null && !extra.isBlank()) { cmd.add("--extra-packages"); cmd.add(extra.trim()); }
    Map<String, LinkedHashSet<String>> libSymbols = new TreeMap<>();   // package -> "type name" keys from the AAR's R.txt
    for (Path lib : libDirs) {
      Path res = lib.resolve("res");
      boolean hasRes = false;
      if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) { hasRes = s.anyMatch(Files::isRegularFile); }
      if (hasRes) { cmd.add("-S"); cmd.add(res.toString()); }
      String p = pkgOf(lib.resolve("AndroidManifest.xml"));
      Path rtxt = lib.resolve("R.txt");
      if (p != null && !p.equals(appPkg) && (hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0))) {
        LinkedHashSet<String> keys = libSymbols.computeIfAbsent(p, k -> new LinkedHashSet<>());
        if (Files.exists(rtxt)) { for (String l : Files.readAllLines(rtxt)) { String[] f = l.split(" ", 4); if (f.length >= 3) keys.add(f[1] + " " + f[2]); } }
        else keys.add("*");   // no R.txt: give it every symbol
      }
      if (Files.isDirectory(lib.resolve("assets"))) copyTree(lib.resolve("assets"), assets);
    }
    if (appAssets != null && Files.isDirectory(appAssets)) copyTree(appAssets, assets);
    try (Stream<Path> s = Files.list(assets)) { if (s.findAny().isPresent()) { cmd.add("-A"); cmd.add(assets.toString()); } }   // Robolectric reads assets from the apk
    Files.write(out.resolve("aapt-command.txt"), String.join(" ", cmd).getBytes());
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed, rc=" + rc + " (command in " + out.resolve("aapt-command.txt") + ")");

    // Library R classes, as AGP makes them: the symbols each AAR's R.txt names, with the final ids of this link.
    // (aapt's --extra-packages would also work, but writes every symbol into every package: ~2 MB of source each.)
    Map<String, String[]> fin = new LinkedHashMap<>();   // "type name" -> {javaType, value}
    for (String l : Files.readAllLines(out.resolve("R.txt"))) {
      String[] f = l.split(" ", 4);
      if (f.length == 4) fin.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
    }
    int missing = 0;
    for (Map.Entry<String, LinkedHashSet<String>> e : libSymbols.entrySet()) {
      Collection<String> keys = e.getValue().contains("*") ? fin.keySet() : e.getValue();
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String k : keys) {
        String[] v = fin.get(k);
        if (v == null && k.startsWith("styleable ") && k.contains("_android_"))
          v = fin.get(k.replace("_android_", "_"));   // dropped framework attr (android:lStar): use the library's own (lStar)
        if (v == null) { missing++; if (System.getenv("AARS_DEBUG") != null) System.out.println("[aars] missing " + e.getKey() + " " + k); continue; }
        String[] tn = k.split(" ");
        String init = v[0].equals("int[]") ? "{ " + v[1].replaceAll("[{}]", "").trim() + " }" : v[1];
        byType.computeIfAbsent(tn[0], t -> new StringBuilder())
            .append("    public static final ").append(v[0]).append(' ').append(tn[1]).append(" = ").append(init).append(";\n");
      }
      StringBuilder src = new StringBuilder("/* generated by tools/Aars.java from the final R.txt */\npackage " + e.getKey() + ";\n\npublic final class R {\n");
      for (Map.Entry<String, StringBuilder> t : byType.entrySet())
        src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
      src.append("}\n");
      Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, src);
    }
    if (missing > 0) System.out.println("[aars] warning: " + missing + " library R.txt symbols are not in the final link");

    Path cfg = testCfgDir.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_resource_apk", out.resolve("resources.ap_").toString());
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_merged_assets", assets.toString());
    props.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "generated by tools/Aars.java"); }
    System.out.println("[aars] aapt linked app + " + libDirs.size() + " AARs; R.java for " + appPkg + " + " + libSymbols.size() + " library packages in " + gen);
  }

  static void sources(String[] a) throws IOException {
    Path list = Paths.get(a[1]).toAbsolutePath(), out = Paths.get(a[2]).toAbsolutePath();
    Path project = list.getParent().getParent();
    Set<Path> excluded = new HashSet<>();
    for (String l : Files.readAllLines(list)) {
      l = l.replaceAll("#.*", "").trim();
      if (!l.isEmpty()) excluded.add(project.resolve(l).normalize());
    }
    deleteTree(out);
    int n = 0;
    for (int i = 3; i < a.length; i++) {
      Path root = Paths.get(a[i]).toAbsolutePath().normalize();
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> s = Files.walk(root)) {
        for (Path f : (Iterable<Path>) s::iterator) {
          String name = f.getFileName().toString();
          if (!Files.isRegularFile(f) || !(name.endsWith(".java") || name.endsWith(".kt")) || excluded.contains(f)) continue;
          Path t = out.resolve(root.relativize(f).toString());
          Files.createDirectories(t.getParent());
          Files.copy(f, t);
          n++;
        }
      }
    }
    System.out.println("[sources] " + n + " source files in " + out + ", " + excluded.size() + " left out by " + list);
  }

  static String pkgOf(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : (Iterable<Path>) s::iterator) {
        Path t = to.resolve(from.relativize(f).toString());
        if (Files.isDirectory(f)) Files.createDirectories(t);
        else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
