#!/usr/bin/env python3
"""resolve.py g:a:v ... -> flat 'highest version wins' set (like Gradle) over POM compile/runtime deps.
Prints g:a:v packaging. POMs are read from ~/.m2 or fetched from the registry into a cache dir."""
import sys, os, re, urllib.request, xml.etree.ElementTree as ET
REPO = "https://repo.maven.apache.org/maven2"
CACHE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "pom-cache")
os.makedirs(CACHE, exist_ok=True)
NS = "{http://maven.apache.org/POM/4.0.0}"
def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r"[.-]", v)]
def pom(g, a, v):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    for p in (os.path.expanduser(f"~/.m2/repository/{rel}"), os.path.join(CACHE, rel.replace('/', '_'))):
        if os.path.exists(p): return open(p, 'rb').read()
    try: data = urllib.request.urlopen(f"{REPO}/{rel}", timeout=30).read()
    except Exception as e: sys.stderr.write("MISSING "+rel+"\n"); return None
    open(os.path.join(CACHE, rel.replace('/', '_')), 'wb').write(data)
    return data
def deps(g, a, v):
    d0 = pom(g, a, v)
    if d0 is None or "${" in v: return "missing", []
    r = ET.fromstring(d0)
    pk = r.findtext(f"{NS}packaging") or "jar"
    out = []
    ds = r.find(f"{NS}dependencies")
    for d in (ds if ds is not None else []):
        sc = d.findtext(f"{NS}scope") or "compile"
        if sc not in ("compile", "runtime") or (d.findtext(f"{NS}optional") or "") == "true": continue
        dv = (d.findtext(f"{NS}version") or "").strip("[]()").split(",")[0]
        if not dv: continue
        out.append((d.findtext(f"{NS}groupId"), d.findtext(f"{NS}artifactId"), dv))
    return pk, out
pins = {}
for arg in sys.argv[1:]:
    g, a, v = arg.split(":"); pins[(g, a)] = v
best = dict(pins); pk = {}
changed = True
while changed:
    changed = False
    for (g, a), v in list(best.items()):
        if (g, a, v) in pk: continue
        p, ds = deps(g, a, v); pk[(g, a, v)] = p
        for dg, da, dv in ds:
            if (dg, da) in pins: continue
            if (dg, da) not in best or vkey(dv) > vkey(best[(dg, da)]):
                best[(dg, da)] = dv; changed = True
for (g, a), v in sorted(best.items()):
    print(f"{g}:{a}:{v} {pk.get((g, a, v), '?')}")
