#!/usr/bin/env python3
"""Build step run by Maven (see pom.xml): compiles Kotlin with kotlinc 1.7.21 (the embeddable compiler that the
served kotlin-android-extensions plugin is built for), which generates the kotlinx.android.synthetic views.
usage: kotlinc.py <basedir> main|test"""
import glob, os, subprocess, sys

base, kind = os.path.abspath(sys.argv[1]), sys.argv[2]
target = os.path.join(base, "target")


def classpath(name):
    entries = open(os.path.join(target, name)).read().strip().split(os.pathsep)
    return [e for e in entries if e and not e.endswith(".aar")]


aar_jars = sorted(glob.glob(os.path.join(target, "aar", "*", "classes.jar")) +
                  glob.glob(os.path.join(target, "aar", "*", "libs", "*.jar")))
if kind == "main":
    sources = [os.path.join(target, "app-src"), os.path.join(base, "stubs"), os.path.join(target, "generated-sources", "r"),
               os.path.join(target, "generated-sources", "glide")]
    cp = classpath("compile-cp.txt") + aar_jars
    out = os.path.join(target, "classes")
else:
    sources = [os.path.join(base, "src", "test", "java")]
    cp = [os.path.join(target, "classes")] + classpath("test-cp.txt") + aar_jars
    out = os.path.join(target, "test-classes")
sources = [s for s in sources if os.path.isdir(s) and os.listdir(s)]
if not any(glob.glob(os.path.join(s, "**", "*.kt"), recursive=True) for s in sources):
    sys.exit(0)
plugin = "plugin:org.jetbrains.kotlin.android:"
args = ["java", "-Xmx4g", "-cp", os.path.join(target, "kotlinc", "*"), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
        "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-cp", os.pathsep.join(cp), "-d", out,
        "-Xnullability-annotations=@android.annotation:warn", "-Xskip-metadata-version-check",
        "-Xplugin=" + os.path.join(target, "plugins", "kotlin-android-extensions.jar"),
        "-P", plugin + "package=com.sudy.dating",
        "-P", plugin + "variant=main;" + os.path.join(base, "src", "main", "res"),
        "-P", plugin + "features=views"] + sources
sys.exit(subprocess.run(args).returncode)
