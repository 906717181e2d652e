#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks every AAR that copy-dependencies put in target/aars: its classes go to target/classes,
   its resources are compiled with aapt2.
2. Links src/main/res over the AARs' resources with Debian's aapt2 into target/resources.ap_,
   writing R for com.sudy.dating, com.torririx.base and com.torririx.picker and one R per AAR package.
3. Copies the sources of src/main/java that excluded-sources.txt does not name to target/app-src.
4. Runs Glide's annotation processor over the app's @GlideModule (Java), which generates GlideApps.
5. Writes com/android/tools/test_config.properties, which Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
framework = os.environ.get("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")
app_package = "com.sudy.dating"
extra_packages = ["com.torririx.base", "com.torririx.picker"]


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))


def unpack_aars():
    aars, classes = os.path.join(target, "aars"), os.path.join(target, "classes")
    out = os.path.join(target, "aar")
    os.makedirs(classes, exist_ok=True)
    unpacked = []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        folder = os.path.join(out, name[:-4])
        stamp = os.path.join(folder, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(folder)
            jars = [os.path.join(folder, "classes.jar")]
            libs = os.path.join(folder, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if not entry.endswith("/") and not entry.upper().startswith("META-INF/MANIFEST"):
                                z.extract(entry, classes)
            res = os.path.join(folder, "res")
            if os.path.isdir(res) and os.listdir(res):
                run("aapt2", "compile", "--dir", res, "-o", os.path.join(folder, "res.zip"))
            open(stamp, "w").close()
        unpacked.append(folder)
    return unpacked


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(folder, symbols, gen):
    manifest = open(os.path.join(folder, "AndroidManifest.xml")).read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    r_txt = os.path.join(folder, "R.txt")
    if package == app_package or not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
        return
    types = {}
    for (kind, name) in read_symbols(r_txt):
        if (kind, name) in symbols:
            types.setdefault(kind, []).append(name)
    if not types:
        return
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(types):
        lines.append("  public static final class %s {" % kind)
        for name in sorted(types[kind]):
            java_type, value = symbols[(kind, name)]
            lines.append("    public static %s %s = %s;" % (java_type, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def link_resources(folders):
    res = os.path.join(base, "src", "main", "res")
    work = os.path.join(target, "res-build")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(work, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(work)
    overlays = []
    for folder in folders:
        if os.path.exists(os.path.join(folder, "res.zip")):
            overlays += ["-R", os.path.join(folder, "res.zip")]
    if os.path.isdir(res):
        run("aapt2", "compile", "--dir", res, "-o", os.path.join(work, "app.zip"))
        overlays += ["-R", os.path.join(work, "app.zip")]
    symbols_file = os.path.join(work, "R.txt")
    run("aapt2", "link", "-o", os.path.join(target, "resources.ap_"), "-I", framework,
        "--manifest", os.path.join(base, "src", "main", "AndroidManifest.xml"),
        "--java", gen, "--extra-packages", ":".join(extra_packages),
        "--output-text-symbols", symbols_file, "--auto-add-overlay", "--no-version-vectors", *overlays)
    symbols = read_symbols(symbols_file)
    for folder in folders:
        write_library_r(folder, symbols, gen)


def read_excluded():
    excluded = []
    with open(os.path.join(base, "excluded-sources.txt")) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.append(line.split()[0])
    return excluded


def select_sources():
    src = os.path.join(base, "src", "main", "java")
    out = os.path.join(target, "app-src")
    excluded = read_excluded()
    wanted = set()
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if not any(rel == e or (e.endswith("/") and rel.startswith(e)) for e in excluded):
                wanted.add(rel)
    for root, _, files in os.walk(out):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), out)
            if rel not in wanted:
                os.remove(os.path.join(root, name))
    for rel in wanted:
        source, copy = os.path.join(src, rel), os.path.join(out, rel)
        if not os.path.exists(copy) or os.path.getmtime(copy) < os.path.getmtime(source):
            os.makedirs(os.path.dirname(copy), exist_ok=True)
            shutil.copy2(source, copy)
    os.makedirs(out, exist_ok=True)


def generate_glide_api():
    out = os.path.join(target, "generated-sources", "glide")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    src = os.path.join(target, "app-src")
    modules = []
    for root, _, files in os.walk(src):
        modules += [os.path.join(root, f) for f in files if f.endswith(".java") and "@GlideModule" in open(os.path.join(root, f)).read()]
    if not modules:
        return
    entries = open(os.path.join(target, "compile-cp.txt")).read().strip().split(os.pathsep)
    cp = [e for e in entries if not e.endswith(".aar")] + [os.path.join(target, "aar", "*", "classes.jar")]
    jars = []
    for entry in cp:
        jars += sorted(glob.glob(entry))
    classes = os.path.join(target, "glide-processing")
    os.makedirs(classes, exist_ok=True)
    processors = sorted(glob.glob(os.path.join(target, "processors", "*.jar")))
    run("javac", "-proc:only", "-processorpath", os.pathsep.join(processors),
        "-cp", os.pathsep.join(jars), "-s", out, "-d", classes, *modules)


def write_test_config():
    folder = os.path.join(target, "generated-test-resources", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    assets = os.path.join(base, "src", "main", "assets")
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % app_package)


folders = unpack_aars()
link_resources(folders)
select_sources()
generate_glide_api()
write_test_config()
