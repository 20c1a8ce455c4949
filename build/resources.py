#!/usr/bin/env python3
"""Build step (Maven runs it in generate-sources): unpacks the AARs that Maven copied to
target/aar-files, puts their classes on the class path (target/classes; androidx.test's
monitor in target/test-classes), links the app's resources with theirs through Debian's
aapt v1 into target/guidebook.ap_ and R classes (kpd.guidebook.R and each library's R),
and writes the test config that points Robolectric at them."""
import glob, os, re, subprocess, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
gen = os.path.join(target, "generated-sources", "r")

# aapt v1 rejects some AAR resources as shipped; these edits make them pass
VALUE_FIXES = [
    (re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<attr\s+format="[^"]*"(\s+name="android:)'), r'<attr\1'),
    (re.compile(r'(<attr [^>]*name="android:[^"]*")\s+format="[^"]*"'), r'\1'),
    (re.compile(r'<dimen name="([^"]+)">([^<]*%)</dimen>'), r'<item name="\1" type="dimen" format="fraction">\2</item>'),
]
LAYOUT_FIXES = [(re.compile(r'"@id/'), '"@+id/')]


def fix(path, fixes):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = text
    for pattern, repl in fixes:
        new = pattern.sub(repl, new)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


libraries = []  # (package, R.txt path)
res_args = []
for aar in sorted(glob.glob(os.path.join(target, "aar-files", "*.aar"))):
    name = os.path.basename(aar)[:-4]
    unpacked = os.path.join(target, "aar", name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(unpacked)
    classes = os.path.join(target, "test-classes" if name.startswith("monitor-") else "classes")
    for jar in glob.glob(os.path.join(unpacked, "classes.jar")) + glob.glob(os.path.join(unpacked, "libs", "*.jar")):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    res = os.path.join(unpacked, "res")
    if os.path.isdir(res):
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            fix(path, VALUE_FIXES)
        for path in glob.glob(os.path.join(res, "layout*", "*.xml")):
            fix(path, LAYOUT_FIXES)
        res_args += ["-S", res]
    symbols = os.path.join(unpacked, "R.txt")
    manifest = os.path.join(unpacked, "AndroidManifest.xml")
    if os.path.exists(symbols) and os.path.getsize(symbols) > 0:
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        libraries.append((package, symbols))

os.makedirs(gen, exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--max-res-version", "29",
                "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", os.path.join(root, "src/main/res")] + res_args +
               ["-A", os.path.join(root, "src/main/assets"), "-J", gen,
                "--output-text-symbols", target, "-F", os.path.join(target, "guidebook.ap_")],
               check=True)

# Each library's R holds its own names with the ids the app's link gave them
final = {}
for line in open(os.path.join(target, "R.txt"), encoding="utf-8"):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    final[(rtype, name)] = (kind, value)
written = set()
for package, symbols in libraries:
    if package in written or package == "kpd.guidebook":
        continue
    written.add(package)
    classes = {}
    for line in open(symbols, encoding="utf-8"):
        rtype, name = line.split(" ", 3)[1:3]
        if (rtype, name) in final:
            kind, value = final[(rtype, name)]
            java_type = "int[]" if kind == "int[]" else "int"
            value = "new int[] " + value if kind == "int[]" else value
            classes.setdefault(rtype, []).append(f"    public static final {java_type} {name} = {value};")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write(f"package {package};\npublic final class R {{\n")
        for rtype, fields in classes.items():
            f.write(f"  public static final class {rtype} {{\n" + "\n".join(fields) + "\n  }\n")
        f.write("}\n")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
            f"android_resource_apk={target}/guidebook.ap_\nandroid_custom_package=kpd.guidebook\n")
