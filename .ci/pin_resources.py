#!/usr/bin/env python3
"""Rewrites src/main/res/values/public.xml and ids.xml: every resource that src/main/res and the
PullToRefresh library's res define is pinned to the id that the committed R.java gives it.
Run from the project's root after adding or removing a resource (the library's res is unzipped
into target/pulltorefresh/res by the Maven build)."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

R = "src/main/java/com/example/kitchenexpress/R.java"
RES = ["src/main/res", "target/pulltorefresh/res"]
ANDROID = "{http://schemas.android.com/apk/res/android}"

ids = {}
kind = None
for line in open(R, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2), 0)

found, made_ids = set(), set()
for res in RES:
    for path in glob.glob(res + "/*/*"):
        folder = os.path.basename(os.path.dirname(path)).split("-")[0]
        name = os.path.basename(path).split(".")[0]
        if folder != "values":
            found.add((folder, name))
        if not path.endswith(".xml"):
            continue
        text = open(path, encoding="utf-8").read()
        made_ids.update(re.findall(r'"@\+id/(\w+)"', text))
        found.update(("id", n) for n in re.findall(r'"@\+id/(\w+)"', text))
        if folder != "values" or os.path.basename(path) in ("public.xml", "ids.xml"):
            continue
        for el in ET.parse(path).getroot().iter():
            n = el.get("name")
            if not n or el.tag in ("enum", "flag"):
                continue
            t = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(el.tag, el.tag)
            if el.tag == "item":
                t = el.get("type")
                if t is None:
                    continue
            if t:
                found.add((t, n.replace(".", "_") if t != "style" else n))
        for st in re.findall(r'<style name="([\w.]+)"', text):
            found.add(("style", st))

public, missing = [], []
for t, n in sorted(found):
    key = (t, n.replace(".", "_"))
    if key in ids:
        public.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[key]))
    else:  # the library's own resources that R.java lacks: a free id after the type's last one
        free = max(v for (k, _), v in ids.items() if k == t) + 1
        ids[key] = free
        public.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, free))
        missing.append("%s/%s" % (t, n))
vals = "src/main/res/values"
os.makedirs(vals, exist_ok=True)
with open(vals + "/public.xml", "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Pins each resource to its id in R.java (written by .ci/pin_resources.py). -->\n<resources>\n%s\n</resources>\n" % "\n".join(public))
with open(vals + "/ids.xml", "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(
        '    <item type="id" name="%s"/>' % n for n in sorted(made_ids) if ("id", n) in ids))
if missing:
    print("not in R.java (pinned after the last id of their type):", " ".join(missing))
