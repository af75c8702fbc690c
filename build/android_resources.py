#!/usr/bin/env python3
"""Build step for the Android parts that Maven does not know (run by exec-maven-plugin at generate-sources).

- Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes.jar into target/classes,
  so that they are on the compile and test class path; its res/ for aapt.
- Runs Debian's aapt on src/main/AndroidManifest.xml, src/main/res and the AARs' res: it writes R
  (final ids) for the app's packages and for every AAR that has resources, and packages the resource APK.
- Writes com/android/tools/test_config.properties for Robolectric's binary resource mode.

Usage: android_resources.py BASEDIR FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGES = ["com.ds.launcher"]


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith(".class"):
                z.extract(name, dest)


def make_readable(res):
    """Rewrites the few forms of newer AARs' value files that Debian's aapt (Android 10) rejects."""
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = re.sub(r"<id name=", '<item type="id" name=', text)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def main():
    base, framework = sys.argv[1], sys.argv[2]
    target = os.path.join(base, "target")
    aar_dir = os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar")):
        out = os.path.join(aar_dir, aar[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            z.extractall(out)
        jar = os.path.join(out, "classes.jar")
        if os.path.isfile(jar):
            unzip_classes(jar, classes)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            make_readable(res)
            res_dirs.append(res)
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-J", r_dir, "-F", apk,
           "-S", os.path.join(base, "src", "main", "res"), "-A", os.path.join(base, "src", "main", "assets")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(APP_PACKAGES + packages)]
    subprocess.run(cmd, check=True)

    config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=com.ds.launcher.db\n")


if __name__ == "__main__":
    main()
