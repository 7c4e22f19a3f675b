#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
puts their classes on the class path, links the app's and the libraries' resources with Debian's aapt
into R classes and a resource APK, and tells Robolectric where they are."""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET = sys.argv[1] if len(sys.argv) > 1 else "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = "src/main/AndroidManifest.xml"


def unpack(aar, dest, classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(dest, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_library_res(os.path.join(out, "res"))
    os.makedirs(classes, exist_ok=True)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    if not member.startswith("META-INF/") or member.startswith("META-INF/services/") \
                            or member.endswith(".kotlin_module"):
                        z.extract(member, classes)
    return out


def fix_library_res(res):
    """aapt v1 can't read some aapt2-era library XML, nor resources newer than API 29."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
        if not os.path.basename(os.path.dirname(path)).startswith("values"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def package_of(manifest):
    with open(manifest, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def read_symbols(path):
    """R.txt lines: 'int id name 0x7f..' or 'int[] styleable name { .. }'."""
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, linked):
    classes = {}
    for kind, name in names:
        if (kind, name) in linked:
            classes.setdefault(kind, []).append((name,) + linked[(kind, name)])
    if not classes:
        return
    folder = os.path.join(R_DIR, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for kind in sorted(classes):
            f.write("  public static final class %s {\n" % kind)
            for name, jtype, value in sorted(classes[kind]):
                f.write("    public static %s %s = %s;\n" % (jtype, name, value))
            f.write("  }\n")
        f.write("}\n")


def main():
    global R_DIR
    R_DIR = os.path.join(TARGET, "generated-sources", "r")
    libs = [unpack(a, os.path.join(TARGET, "aar"), os.path.join(TARGET, "classes"))
            for a in sorted(glob.glob(os.path.join(TARGET, "aar-files", "main", "*.aar")))]
    for a in sorted(glob.glob(os.path.join(TARGET, "aar-files", "test", "*.aar"))):
        unpack(a, os.path.join(TARGET, "aar-test"), os.path.join(TARGET, "test-classes"))

    shutil.rmtree(R_DIR, ignore_errors=True)
    os.makedirs(R_DIR)
    symbols_dir = os.path.join(TARGET, "r-symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
               "-S", "src/main/res"]
    for lib in libs:
        res = os.path.join(lib, "res")
        if os.path.isdir(res) and os.listdir(res):
            command += ["-S", res]
    apk = os.path.abspath(os.path.join(TARGET, "resources.ap_"))
    command += ["-J", R_DIR, "--output-text-symbols", symbols_dir, "-F", apk]
    if subprocess.run(command).returncode != 0:
        sys.exit("aapt failed")
    linked = read_symbols(os.path.join(symbols_dir, "R.txt"))

    app_package = package_of(MANIFEST)
    for lib in libs:
        r_txt, manifest = os.path.join(lib, "R.txt"), os.path.join(lib, "AndroidManifest.xml")
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) and os.path.isfile(manifest):
            package = package_of(manifest)
            if package != app_package:
                write_r(package, read_symbols(r_txt).keys(), linked)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath(MANIFEST))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % app_package)


if __name__ == "__main__":
    main()
