#!/usr/bin/env python3
"""Writes res/values/public.xml (and ids.xml) from R.java and res/: every resource that res/
defines is pinned to R.java's number, so the compiled R.java and the packed resources agree.
Run from the project root after adding or removing a resource; it fails on a resource that
R.java lacks (add it to R.java, in its type's range, first)."""
import glob, os, re, sys

R = 'src/main/java/com/drametro/parent/unicom/R.java'
RES = 'src/main/res'
rjava = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', open(R, encoding='utf-8').read(), re.S):
    rjava[m.group(1)] = dict(re.findall(r'int (\w+)=(0x[0-9a-f]+);', m.group(2)))

defined, layout_ids = set(), set()
for path in sorted(glob.glob(RES + '/*/*')):
    folder, name = path.split('/')[-2:]
    rtype = folder.split('-')[0]
    if name in ('public.xml', 'ids.xml'):
        continue
    if rtype == 'values':
        text = open(path, encoding='utf-8').read()
        for tag, attrs in re.findall(r'<(string|color|dimen|style|bool|integer|string-array|integer-array|array|item|attr|plurals)\b([^>]*)>', text):
            n = re.search(r'name="([^"]+)"', attrs)
            if not n or (tag == 'item' and 'type=' not in attrs):
                continue
            t = re.search(r'type="(\w+)"', attrs).group(1) if tag == 'item' else \
                {'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals'}.get(tag, tag)
            defined.add((t, n.group(1).replace('.', '_')))
    else:
        defined.add((rtype, name.split('.')[0]))
        if name.endswith('.xml'):
            layout_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
defined.update(('id', i) for i in layout_ids)

missing = sorted(d for d in defined if d[1] not in rjava.get(d[0], {}))
for t, n in missing:
    print('not in R.java: %s %s' % (t, n), file=sys.stderr)

rows = sorted((rjava[t][n], t, n) for t, n in defined if n in rjava.get(t, {}))
with open(RES + '/values/public.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by scripts/public-ids.py: R.java\'s numbers for the resources res/ defines. -->\n<resources>\n')
    for rid, t, n in rows:
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, rid))
    out.write('</resources>\n')
with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by scripts/public-ids.py: the ids layouts define, declared for public.xml. -->\n<resources>\n')
    for n in sorted(i for i in layout_ids if i in rjava['id']):
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')
sys.exit(1 if missing else 0)
