#!/usr/bin/env python3
"""The support library (com.android.support) and androidx both declare many of the same attributes,
some with formats aapt (v1) calls incompatible ("Attribute X already defined with incompatible
format"). Given the resource folders in aapt's order, keeps the first definition of each attribute
and turns later ones into plain references: a top-level <attr> is dropped, one inside a
<declare-styleable> keeps only its name. Files are edited in place (the unpacked AARs under the build
directory). Usage: dedup-attrs.py <res dir> [<res dir> ...]"""
import glob, os, re, sys

ATTR = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
seen = set()
for res in filter(None, sys.argv[1:]):
    for path in sorted(glob.glob(os.path.join(res, 'values*', '*.xml'))):
        text = open(path, encoding='utf-8').read()
        if '<attr' not in text:
            continue
        spans = [(m.start(), m.end()) for m in re.finditer(r'<declare-styleable\b.*?</declare-styleable>', text, re.S)]
        def fix(m):
            name = re.search(r'name="([^"]+)"', m.group(1))
            if not name or name.group(1).startswith('android:'):
                return m.group(0)
            defines = 'format=' in m.group(1) or bool(m.group(3) and m.group(3).strip())
            if not defines:
                return m.group(0)
            if name.group(1) not in seen:
                seen.add(name.group(1))
                return m.group(0)
            nested = any(a <= m.start() < b for a, b in spans)
            return '<attr name="%s"/>' % name.group(1) if nested else ''
        new = ATTR.sub(fix, text)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
