#!/usr/bin/env python3
"""The Android part of the Maven build (Gradle is not used here).

Run by exec-maven-plugin in generate-sources with the build directory as its argument:
1. unpacks every AAR that maven-dependency-plugin copied to <target>/aars, and puts its classes.jar
   and libs/*.jar onto the class path by extracting them into <target>/classes;
2. links src/main/res with every library's res through Debian's aapt, writing R.java for the app and
   for each library into <target>/generated-sources/android and the linked resources to <target>/app.ap_;
3. writes one view-binding class per layout (com.zenvaza.catalog.databinding.XxxBinding);
4. writes com/android/tools/test_config.properties, which tells Robolectric where the resources are.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
PACKAGE = "com.zenvaza.catalog"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(base, "target"))
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "android")
res = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")


def unpack_aars(folder="aars", into=classes):
    """Returns (res dir, package) of each library that has resources."""
    libs = []
    aars = os.path.join(target, folder)
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(target, "aar", name[:-4])
        stamp = os.path.join(out, ".unpacked")
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libdir = os.path.join(out, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            # Kotlin finds top-level declarations through META-INF/*.kotlin_module.
                            if not entry.startswith("META-INF/") or entry.endswith(".kotlin_module"):
                                z.extract(entry, into)
            # aapt v1 refuses <id name="x"/> inside values files.
            for root, _, files in os.walk(os.path.join(out, "res")):
                for f in files:
                    if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                        p = os.path.join(root, f)
                        text = open(p, encoding="utf-8").read()
                        fixed = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
                        if fixed != text:
                            open(p, "w", encoding="utf-8").write(fixed)
            open(stamp, "w").close()
        libres = os.path.join(out, "res")
        if os.path.isdir(libres) and os.listdir(libres):
            package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
            libs.append((libres, package))
    return libs


def link(libs):
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", res]
    for libres, _ in libs:
        cmd += ["-S", libres]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    packages = sorted({p for _, p in libs if p != PACKAGE})
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(target, "app.ap_"),
            "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)


def camel(name, upper=False):
    parts = [p for p in re.split(r"_", name) if p]
    text = "".join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def write_binding(layout_file):
    layout = os.path.basename(layout_file)[:-4]
    root = ET.parse(layout_file).getroot()
    fields = []  # (type, name, id, include binding or None)
    seen = set()

    def walk(node):
        for child in node:
            vid = child.get(ANDROID + "id", "")
            if vid.startswith("@+id/") or vid.startswith("@id/"):
                rid = vid.split("/", 1)[1]
                if rid not in seen:
                    seen.add(rid)
                    if child.tag == "include":
                        inc = child.get("layout").split("/", 1)[1]
                        fields.append((camel(inc, True) + "Binding", camel(rid), rid, True))
                    elif child.tag not in ("fragment", "requestFocus"):
                        fields.append((view_class(child.tag), camel(rid), rid, False))
            if child.tag != "include":
                walk(child)

    walk(root)
    root_type = view_class(root.tag)
    name = camel(layout, True) + "Binding"
    lines = [
        "package %s.databinding;" % PACKAGE,
        "",
        "import android.view.LayoutInflater;",
        "import android.view.View;",
        "import android.view.ViewGroup;",
        "import androidx.viewbinding.ViewBinding;",
        "import %s.R;" % PACKAGE,
        "",
        "/** Generated from res/layout/%s.xml by tools/android_step.py. */" % layout,
        "public final class %s implements ViewBinding {" % name,
        "    private final %s rootView;" % root_type,
    ]
    lines += ["    public final %s %s;" % (t, n) for t, n, _, _ in fields]
    params = ", ".join(["%s rootView" % root_type] + ["%s %s" % (t, n) for t, n, _, _ in fields])
    lines += ["", "    private %s(%s) {" % (name, params), "        this.rootView = rootView;"]
    lines += ["        this.%s = %s;" % (n, n) for _, n, _, _ in fields]
    lines += ["    }", "",
              "    @Override",
              "    public %s getRoot() {" % root_type, "        return rootView;", "    }", "",
              "    public static %s inflate(LayoutInflater inflater) {" % name,
              "        return inflate(inflater, null, false);", "    }", "",
              "    public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {" % name,
              "        View root = inflater.inflate(R.layout.%s, parent, false);" % layout,
              "        if (attachToParent) parent.addView(root);",
              "        return bind(root);", "    }", "",
              "    public static %s bind(View rootView) {" % name]
    args = ["(%s) rootView" % root_type]
    for t, n, rid, include in fields:
        if include:
            lines.append("        %s %s = %s.bind(rootView.findViewById(R.id.%s));" % (t, n, t, rid))
        else:
            lines.append("        %s %s = rootView.findViewById(R.id.%s);" % (t, n, rid))
        args.append(n)
    lines += ["        return new %s(%s);" % (name, ", ".join(args)), "    }", "}", ""]
    out = os.path.join(gen, *PACKAGE.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, name + ".java"), "w", encoding="utf-8").write("\n".join(lines))


def main():
    os.makedirs(classes, exist_ok=True)
    libs = unpack_aars()
    # AARs that only the tests need (Robolectric's androidx.test) go onto the test class path.
    main_aars = set(os.listdir(os.path.join(target, "aars")))
    test_only = os.path.join(target, "aars-test-only")
    os.makedirs(test_only, exist_ok=True)
    for name in os.listdir(os.path.join(target, "aars-test")):
        if name not in main_aars:
            shutil.copy(os.path.join(target, "aars-test", name), test_only)
    unpack_aars("aars-test-only", os.path.join(target, "test-classes"))
    link(libs)
    shutil.rmtree(os.path.join(gen, *PACKAGE.split("."), "databinding"), ignore_errors=True)
    layouts = os.path.join(res, "layout")
    for f in sorted(os.listdir(layouts)):
        if f.endswith(".xml"):
            write_binding(os.path.join(layouts, f))
    config = os.path.join(classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(target, "app.ap_"))
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
